/*
 * Base for updates of a single conversation field: a subclass supplies getField, and the body
 * wraps that one field in an array next to the conversation id. The constructor registers the
 * reply handler, but the handler reads the public callback field only when the reply arrives, so
 * callback can be assigned after construction.
 */
package app.core;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Changes a field of a conversation (cm.UpdateConversationField) on the brand's socket: its state
 * (resolve) or its time-to-respond type (urgency). The answer reaches callback.
 */
public abstract class ConversationFieldRequest extends RequestModel {
    private final String conversationId;
    public ResponseCallback<String, Throwable> callback;

    protected ConversationFieldRequest(String brandId, String conversationId) {
        // The socket URL comes from the SdkInstance singleton, so its consumer state must exist
        // before a request is built.
        super(SdkInstance.getInstance().consumerState.accountsController.getSocketUrl(brandId), "cm.UpdateConversationField");
        this.conversationId = conversationId;
        callbacks.add(new RequestCallback() {
            @Override
            public void onSuccess(Object result) {
                // With no callback set, the reply is dropped.
                if (callback != null) {
                    callback.onSuccess(conversationId);
                }
            }

            @Override
            public void onFailure() {
                if (callback != null) {
                    callback.onError(new Exception("Changing conversation " + conversationId + " failed"));
                }
            }
        });
    }

    /** The changed field, as {field, value}. */
    protected abstract JSONObject getField() throws JSONException;

    @Override
    protected JSONObject getBody() throws JSONException {
        // The body has the form {"conversationId": id, "conversationField": [{field, value}]}.
        return new JSONObject().put("conversationId", conversationId).put("conversationField", new JSONArray().put(getField()));
    }

    @Override
    protected Object parse(JSONObject body) {
        return body;
    }
}
