package org.telratro.morello.data.product;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of the product tree (segment, family, group, product, tab): its name, title, node type
 * and children. Families name the chat skill for their products; tabs carry HTML content.
 */
public class BaseItem {
    protected String name;
    protected String title;
    protected String productNodeType;
    protected String familySkill;
    protected String tabHtmlContent;
    protected List<BaseItem> children = new ArrayList<>();

    public String getTitle() {
        return title;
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
