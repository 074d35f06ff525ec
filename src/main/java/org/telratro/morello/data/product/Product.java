package org.telratro.morello.data.product;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One product; its children are its description tabs (features, fees, apply, terms...).
 */
public class Product extends BaseItem {

    Product(JSONObject json, String name) throws JSONException {
        super(json, name);
        readChildren(json);
    }

    @Override
    protected BaseItem newChild(JSONObject json, String name) throws JSONException {
        return new Tab(json, name);
    }
}
