/*
 * Stores the JSONArray by reference and calls toString on each getContent call, so changes made to
 * the array later show in the body.
 */
package app.core;

import org.json.JSONArray;

/** A JSON array sent as application/json text. */
public final class JsonArrayBody implements RequestBody3 {
    private final JSONArray body;

    public JsonArrayBody(JSONArray body) {
        this.body = body;
    }

    @Override
    public String getContentType() {
        return "application/json";
    }

    @Override
    public Object getContent() {
        return body.toString();
    }

    @Override
    public boolean isText() {
        return true;
    }
}
