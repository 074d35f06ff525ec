package app.core;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The spoken text of an agent's structured content card (AccessibilityUtils): the texts of its
 * elements in order, a button as its title and "button", an image or map by its tooltip; a layout
 * element speaks its elements.
 */
public final class StructuredContentParser {

    private StructuredContentParser() {
    }

    public static String parse(JSONObject element, Context context) {
        JSONArray elements = element.optJSONArray("elements");
        if (elements != null) {
            StringBuilder text = new StringBuilder();
            for (int i = 0; i < elements.length(); i++) {
                JSONObject child = elements.optJSONObject(i);
                String childText = child == null ? "" : parse(child, context);
                if (!childText.isEmpty()) {
                    if (text.length() > 0) {
                        text.append(", ");
                    }
                    text.append(childText);
                }
            }
            return text.toString();
        }
        switch (element.optString("type")) {
            case "text":
                return element.optString("text");
            case "button":
                return element.optString("title") + " " + context.getString(R.string.lp_accessibility_sc_button);
            default:
                return element.optString("tooltip");
        }
    }
}
