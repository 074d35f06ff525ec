package org.telratro.morello.data.product;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The "promotions" object of the products service's reply: per segment, the promotion nodes.
 */
public class PromotionsRoot extends BaseItem {

    public PromotionsRoot(JSONObject json, String name) throws JSONException {
        super(json, name);
        readChildren(json);
    }

    @Override
    protected BaseItem newChild(JSONObject json, String name) throws JSONException {
        return new Segment(json, name, true);
    }
}
