/*
 * Holds the parsed catalogue in one shared instance and answers lookups on it. Builders and
 * ProductsLoadListener clear and refill productsRoots and promotionsRoots. Every query reads only
 * the first root and walks segment, family, group and product children by name, title or node
 * type. Queries catch exceptions: bad casts, null titles and missing nodes are logged and turned
 * into null, an empty list or -1.
 */
package app.core;

import com.dorrifen.banking.commons.CommonsRegistry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.telratro.morello.data.product.BaseItem;
import org.telratro.morello.data.product.Family;
import org.telratro.morello.data.product.Group;
import org.telratro.morello.data.product.Product;
import org.telratro.morello.data.product.ProductsRoot;
import org.telratro.morello.data.product.PromotionsRoot;
import org.telratro.morello.data.product.Segment;

public final class ProductsContent {
    
    private static final String TAG;
    
    /**
     * Set by ProductsManager.init to the builder that starts filling this content.
     */
    public ProductsBuilder builder;
    
    /**
     * Shared instance, created lazily by whichever class needs it first.
     */
    static ProductsContent instance;

    /**
     * Only element 0 is read. Loaders clear the list before adding, so after each load it holds at
     * most one root.
     */
    public List<ProductsRoot> productsRoots = new ArrayList<>(1);
    List<PromotionsRoot> promotionsRoots = new ArrayList<PromotionsRoot>();

    static {
        TAG = "ProductsContent";
    }


    /**
     * Resolves the segment, then the family, by name under the first root. A missing segment or a
     * child of the wrong type throws inside the try and yields null.
     */
    private Family findFamily(String segmentName, String familyName) {
        if (productsRoots != null && !productsRoots.isEmpty()) {
            try {
                ProductsRoot root = productsRoots.get(0);
                BaseItem segment = root.getChildWithName(segmentName);
                return (Family) ((Segment) segment).getChildWithName(familyName);
            } catch (Exception error) {
                String tag = TAG;
                if (LoggerHolder.logger == null) {
                    LoggerHolder.logger = CommonsRegistry.INSTANCE.lookup(Logger.class);
                }

                LoggerHolder.logger.error(tag, error);
                return null;
            }
        }

        return null;
    }

    /**
     * Returns the segment's children, or an empty list when no root is loaded, the segment is
     * absent or the lookup fails.
     */
    public final List<BaseItem> getSegmentChildren(String segmentName) {
        if (productsRoots == null || productsRoots.isEmpty()) {
            return Collections.emptyList();
        } else {
            try {
                ProductsRoot root = productsRoots.get(0);
                Segment segment = (Segment) root.getChildWithName(segmentName);
                return segment.getChildren();
            } catch (Exception error) {
                String tag = TAG;
                if (LoggerHolder.logger == null) {
                    LoggerHolder.logger = CommonsRegistry.INSTANCE.lookup(Logger.class);
                }

                LoggerHolder.logger.error(tag, error);
                return Collections.emptyList();
            }
        }
    }

    /**
     * Returns null when the family is missing or no product under it has exactly that title.
     */
    public final Product findProduct(String segmentName, String familyName, String product) {
        Product foundProduct = null;

        try {
            Family family = this.findFamily(segmentName, familyName);
            if (family != null) {
                foundProduct = this.findProductIn(family, product);
            }
        } catch (Exception error) {
            String tag = TAG;
            if (LoggerHolder.logger == null) {
                LoggerHolder.logger = CommonsRegistry.INSTANCE.lookup(Logger.class);
            }

            LoggerHolder.logger.error(tag, error);
        }

        return foundProduct;
    }

    /**
     * Returns the family's skill string, or null when the family cannot be found.
     */
    public final String getFamilySkill(String segmentName, String familyName) {
        String skill = null;

        try {
            BaseItem family = this.findFamily(segmentName, familyName);
            if (family != null) {
                skill = family.getFamilySkill();
            }
        } catch (Exception error) {
            String tag = TAG;
            if (LoggerHolder.logger == null) {
                LoggerHolder.logger = CommonsRegistry.INSTANCE.lookup(Logger.class);
            }

            LoggerHolder.logger.error(tag, error);
        }

        return skill;
    }

    // Depth-first search through nested groups for a product with the given title
    private Product findProductIn(BaseItem item, String title) {
        // Titles must match exactly, including case. Children are visited in order, so the first
        // match wins, even one inside an earlier group. Children that are neither products nor
        // groups are skipped.
        for (BaseItem child : item.getChildren()) {
            if (child instanceof Product) {
                String childTitle = child.getTitle();
                if (childTitle != null && childTitle.equals(title)) {
                    return (Product) child;
                }
            } else if (child instanceof Group) {
                Product p = this.findProductIn(child, title);
                if (p != null) {
                    return p;
                }
            }
        }

        return null;
    }

    /**
     * Returns the named family's children, or an empty list when the family is missing or the
     * lookup fails.
     */
    public final List<BaseItem> getItemChildren(String segmentName, String familyName) {
        try {
            BaseItem family = this.findFamily(segmentName, familyName);
            if (family != null) {
                return family.getChildren();
            }
        } catch (Exception error) {
            String tag = TAG;
            if (LoggerHolder.logger == null) {
                LoggerHolder.logger = CommonsRegistry.INSTANCE.lookup(Logger.class);
            }

            LoggerHolder.logger.error(tag, error);
        }

        return Collections.emptyList();
    }

    /**
     * Finds, in the first promotions root, the segment's first child whose node type equals
     * nodeTitle ignoring case, and returns that child's children. It returns null when the segment
     * has no children list, and an empty list when nothing matches or the lookup fails.
     */
    public final List<BaseItem> getPromotionChildren(String segmentName, String nodeTitle) {
        if (promotionsRoots != null && !promotionsRoots.isEmpty()) {
            try {
                PromotionsRoot root = promotionsRoots.get(0);
                BaseItem segment = root.getChildWithName(segmentName);
                Segment promotionSegment = (Segment) segment;
                List<BaseItem> items = promotionSegment.getChildren();
                if (items == null) {
                    return null;
                }

                int size = items.size();
                for (int index = 0; index < size; index++) {
                    BaseItem item = items.get(index);
                    // A child with a null node type throws here and ends the search with an empty
                    // list.
                    if (item.getProductNodeType().equalsIgnoreCase(nodeTitle)) {
                        return item.getChildren();
                    }
                }
            } catch (Exception error) {
                String tag = TAG;
                if (LoggerHolder.logger == null) {
                    LoggerHolder.logger = CommonsRegistry.INSTANCE.lookup(Logger.class);
                }

                LoggerHolder.logger.warn(tag, error);
            }

            return Collections.emptyList();
        }

        return Collections.emptyList();
    }

    /**
     * Returns the node type of the first family whose direct children, or whose groups' direct
     * children, include an item titled title, ignoring case. Deeper groups are not searched. A
     * null title or a segment child that is not a Family is caught and gives null.
     */
    public final String getProductNodeType(String segmentName, String title) {
        try {
            Iterator<BaseItem> families = this.getSegmentChildren(segmentName).iterator();
            while (families.hasNext()) {
                BaseItem family = families.next();
                Iterator<BaseItem> children = ((Family) family).getChildren().iterator();

                while (children.hasNext()) {
                    BaseItem item = children.next();
                    if (item instanceof Group) {
                        for (BaseItem groupItem : item.getChildren()) {
                            if (title.equalsIgnoreCase(groupItem.getTitle())) {
                                // Returns the family's node type, not the matching item's.
                                return family.getProductNodeType();
                            }
                        }
                        continue;
                    }

                    if (title.equalsIgnoreCase(item.getTitle())) {
                        return family.getProductNodeType();
                    }
                }
            }

            return null;
        } catch (Exception failure) {
            String tag = TAG;
            if (LoggerHolder.logger == null) {
                LoggerHolder.logger = CommonsRegistry.INSTANCE.lookup(Logger.class);
            }

            LoggerHolder.logger.error(tag, failure);
            return null;
        }
    }

    /**
     * Returns the position of the first segment child that matches product, or -1.
     */
    public final int indexOfItem(String segmentName, String product) {
        try {
            Iterator<BaseItem> i = this.getSegmentChildren(segmentName).iterator();
            // The index starts at -1 and is incremented before the test, so the first child gets
            // index 0.
            int index = -1;

            while (i.hasNext()) {
                BaseItem item = i.next();
                ++index;
                String childTitle = item.getTitle().toLowerCase(Locale.ROOT);
                // A child matches on any of three tests: its title equals product ignoring case,
                // its lowercased title contains product as given, or its node type equals product
                // ignoring case. Example: product "loan" matches the title "Home Loans" through
                // contains, while "Loan" does not, because only the title is lowercased.
                if (product.equalsIgnoreCase(childTitle) || childTitle.contains(product)
                        || product.equalsIgnoreCase(item.getProductNodeType())) {
                    return index;
                }
            }
        } catch (Exception error) {
            String tag = TAG;
            if (LoggerHolder.logger == null) {
                LoggerHolder.logger = CommonsRegistry.INSTANCE.lookup(Logger.class);
            }

            LoggerHolder.logger.error(tag, error);
        }

        return -1;
    }

    /**
     * Package-private, so outside this package an instance is reached through
     * ProductsManager.products.
     */
    ProductsContent() {
    }
}
