package org.telratro.morello.data.product;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A node of the product tree (segment, family, group, product, tab): its name, title, node type
 * and children. Families name the chat skill for their products; tabs carry HTML content.
 * <p>
 * In the products service's JSON a node is an object: its string properties "title", "subtitle",
 * "productNodeType", "familySkill" and "tabHtmlContent" are its fields, and every property whose
 * value is an object is a child, named by its key, in the order the reply lists them.
 */
public class BaseItem {
    protected String name;
    protected String title;
    protected String subtitle;
    protected String productNodeType;
    protected String familySkill;
    protected String tabHtmlContent;
    protected List<BaseItem> children = new ArrayList<>();

    public BaseItem() {
    }

    /** Reads the node's own fields; subclasses then call readChildren. */
    protected BaseItem(JSONObject json, String name) {
        this.name = name;
        this.title = stringOf(json, "title");
        this.subtitle = stringOf(json, "subtitle");
        this.productNodeType = stringOf(json, "productNodeType");
        this.familySkill = stringOf(json, "familySkill");
        this.tabHtmlContent = stringOf(json, "tabHtmlContent");
    }

    static String stringOf(JSONObject json, String key) {
        return json.isNull(key) ? null : json.optString(key);
    }

    /** Adds a child for every object-valued property of json, in the reply's order. */
    protected final void readChildren(JSONObject json) throws JSONException {
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            JSONObject child = json.optJSONObject(key);
            if (child != null) {
                children.add(newChild(child, key));
            }
        }
    }

    /** The node a child object becomes; below a product (tabs) and in promotions a plain node. */
    protected BaseItem newChild(JSONObject json, String name) throws JSONException {
        BaseItem item = new BaseItem(json, name);
        item.readChildren(json);
        return item;
    }

    /** The node's key in its parent, e.g. a family's id. */
    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getProductNodeType() {
        return productNodeType;
    }

    public String getFamilySkill() {
        return familySkill;
    }

    public String getTabHtmlContent() {
        return tabHtmlContent;
    }

    public List<BaseItem> getChildren() {
        return children;
    }

    /** The first child of that name, or null. */
    public BaseItem getChildWithName(String childName) {
        for (BaseItem child : children) {
            if (childName != null && childName.equals(child.name)) {
                return child;
            }
        }
        return null;
    }
}
