/*
 * Abstract base that pairs an endpoint with parsing a JSONObject into DATA and handling that DATA;
 * onComplete and withParam are overridable defaults.
 */
package app.core;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ApiRequest<DATA, REQUEST extends RequestModel> {


    REQUEST request;

    protected abstract boolean handle(DATA data);

    public abstract String getEndpoint();

    protected abstract DATA parseData(JSONObject json) throws JSONException;

    public void onComplete() {
    }

    public ApiRequest withParam(String postfix) {
        return this;
    }

    public ApiRequest withBody(String sessionId) {
        return null;
    }
}
