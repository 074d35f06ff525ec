/*
 * A product tree node whose children become Group when their node type is "group" and Product
 * otherwise, so groups can nest to any depth.
 */
package org.telratro.morello.data.product;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A group of products inside a family; groups may hold further groups.
 */
public class Group extends BaseItem {

    static final String NODE_TYPE = "group";

    Group(JSONObject json, String name) throws JSONException {
        super(json, name);
        readChildren(json);
    }

    /**
     * Compares ignoring case; a missing productNodeType gives "" from optString, so that node is
     * not a group.
     */
    static boolean isGroup(JSONObject json) {
        return NODE_TYPE.equalsIgnoreCase(json.optString("productNodeType"));
    }

    @Override
    protected BaseItem newChild(JSONObject json, String name) throws JSONException {
        return isGroup(json) ? new Group(json, name) : new Product(json, name);
    }
}
