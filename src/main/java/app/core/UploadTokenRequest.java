/*
 * Posts the conversation id as JSON to the form's token endpoint on the given domain, with the
 * auth token as a bearer header, then reads the "token" field from the reply. The caller's
 * callback gets either the token, a JSON error from building or parsing, or the transport error.
 */
package app.core;

import com.evdedex.infra.network.http.request.HttpRequest;
import com.evdedex.infra.otel.LPTraceType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the tokenizer host for a one-time token that opens a secure form of the conversation; the
 * callback gets the token, or the error.
 */
public final class UploadTokenRequest implements Task {
    private final String domain;
    private final String conversationId;
    private final String authToken;
    private final String formId;
    private final ResponseCallback<String, Exception> callback;

    public UploadTokenRequest(String domain, String conversationId, String authToken, String formId,
                              ResponseCallback<String, Exception> callback) {
        this.domain = domain;
        this.conversationId = conversationId;
        this.authToken = authToken;
        this.formId = formId;
        this.callback = callback;
    }

    @Override
    public void execute() {
        HttpRequest request = new PostRequest("https://" + domain + "/api/forms/" + formId + "/token", LPTraceType.HTTP_REQUEST);
        request.addHeader("Authorization", "Bearer " + authToken);
        JSONObject body = new JSONObject();
        try {
            body.put("conversationId", conversationId);
        } catch (JSONException e) {
            // Reported before any request is sent, and the return keeps the request from going out
            // without a body.
            callback.onError(e);
            return;
        }
        request.setBody(new JsonRequestBody(body));
        request.setCallback(new ResponseCallback<String, Exception>() {
            @Override
            public void onSuccess(String response) {
                try {
                    // A reply that is not JSON, or has no "token" string, goes to onError instead
                    // of onSuccess.
                    callback.onSuccess(new JSONObject(response).getString("token"));
                } catch (JSONException e) {
                    callback.onError(e);
                }
            }

            @Override
            public void onError(Exception error) {
                Logger4.warn("UploadTokenRequest", "upload token request failed", error);
                callback.onError(error);
            }
        });
        HttpHandler.execute(request);
    }
}
