/*
 * Builds a QuickReplyStyle from a JSON style object. bold and italic default to false, the colour
 * keys become strings, and a missing or negative border-radius becomes null.
 */
package app.core;

import org.json.JSONObject;

public final class QuickReplyStyleParser {
    public static final QuickReplyStyle parse(final JSONObject jsonObject) {
        Preconditions.checkNotNullParameter(jsonObject, "");
        final boolean optBoolean = jsonObject.optBoolean("bold", false);
        final boolean optBoolean2 = jsonObject.optBoolean("italic", false);
        // org.json's optString returns "" for a missing key, so absent colours become empty
        // strings, not null.
        final String optString = jsonObject.optString("color");
        final String optString2 = jsonObject.optString("border-color");
        // The -1 default plus the >= 0 check below turns both a missing key and a negative value
        // into null.
        final Integer optInt = jsonObject.optInt("border-radius", -1);
        Integer n = null;
        if (optInt.intValue() >= 0) {
            n = optInt;
        }
        return new QuickReplyStyle(optBoolean, optBoolean2, optString, optString2, n, jsonObject.optString("background-color"));
    }
}
