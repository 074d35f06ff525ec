package org.telratro.morello.data.product;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The "products" object of the products service's reply: the segments, keyed by name.
 */
public class ProductsRoot extends BaseItem {

    public ProductsRoot(JSONObject json, String name) throws JSONException {
        super(json, name);
        readChildren(json);
    }

    @Override
    protected BaseItem newChild(JSONObject json, String name) throws JSONException {
        return new Segment(json, name, false);
    }
}
