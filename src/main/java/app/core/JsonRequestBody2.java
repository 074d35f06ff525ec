/*
 * Request body that wraps a Gson JsonObject and is sent as text with the JSON content type.
 */
package app.core;

import com.google.gson.JsonObject;

public final class JsonRequestBody2 implements RequestBody3 {
    private final JsonObject body;

    public JsonRequestBody2(JsonObject body) {
        // The object itself is kept rather than a copy, so changes made to it before sending
        // appear in the content.
        Preconditions.checkNotNullParameter(body, "");
        this.body = body;
    }

    @Override
    public final String getContentType() {
        return "application/json";
    }

    @Override
    public final Object getContent() {
        // The body is rebuilt from the JSON object on every call.
        String string = this.body.toString();
        Preconditions.checkNotNullExpressionValue(string, "");
        return string;
    }

    @Override
    public final boolean isText() {
        return true;
    }
}
