package org.telratro.morello.data.product;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A product family of a segment (bank accounts, credit cards...). Its children are products and
 * groups of products; a child whose node type is "group" is a group.
 */
public class Family extends BaseItem {

    Family(JSONObject json, String name) throws JSONException {
        super(json, name);
        readChildren(json);
    }

    @Override
    protected BaseItem newChild(JSONObject json, String name) throws JSONException {
        return Group.isGroup(json) ? new Group(json, name) : new Product(json, name);
    }
}
