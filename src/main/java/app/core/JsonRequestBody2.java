package app.core;

import app.core.aJB;

public final class JsonRequestBody2 implements RequestBody3 {
    private final aJB body;

    public JsonRequestBody2(aJB body) {
        Preconditions.checkNotNullParameter(body, "");
        this.body = body;
    }

    @Override
    public final String contentType() {
        return "application/json";
    }

    @Override
    public final Object content() {
        // The body is rebuilt from the JSON object on every call, which is why isRepeatable
        // reports true.
        String string = this.body.toString();
        Preconditions.checkNotNullExpressionValue(string, "");
        return string;
    }

    @Override
    public final boolean isRepeatable() {
        return true;
    }
}
