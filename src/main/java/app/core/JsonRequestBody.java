/*
 * Stores the JSONObject by reference and calls toString on each getContent call, so fields added
 * to the object later show in the body.
 */
package app.core;

import org.json.JSONObject;

/** A JSON object sent as application/json text. */
public final class JsonRequestBody implements RequestBody3 {
    private final JSONObject body;

    public JsonRequestBody(JSONObject body) {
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
