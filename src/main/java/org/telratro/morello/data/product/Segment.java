package org.telratro.morello.data.product;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A customer segment of the product tree; the selected one is kept for the whole process.
 * In the products tree its children are families; in the promotions tree they are the promotion
 * nodes, told apart by their node type.
 */
public class Segment extends BaseItem {

    private static volatile String segment;

    public static String getSegment() {
        return segment;
    }

    public static void setSegment(String name) {
        segment = name;
    }

    private final boolean promotions;

    Segment(JSONObject json, String name, boolean promotions) throws JSONException {
        super(json, name);
        this.promotions = promotions;
        readChildren(json);
    }

    @Override
    protected BaseItem newChild(JSONObject json, String name) throws JSONException {
        return promotions ? super.newChild(json, name) : new Family(json, name);
    }
}
