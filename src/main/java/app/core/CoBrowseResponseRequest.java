/*
 * Sends one notice that the consumer left a co-browse dialog's session. execute looks up the
 * dialog's stored metadata by conversation and dialog id. It then POSTs a JSON body to the
 * metadata's call link, with the consumer's token in a bearer header. The answer or the failure
 * goes to the given callback, or only to the log when no callback was given.
 */
package app.core;

import com.evdedex.infra.errors.ErrorCode;
import com.evdedex.infra.network.http.request.HttpRequest;
import com.evdedex.infra.otel.LPTraceType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tells the co-browse session of a dialog (its stored call link) that the consumer left it
 * ({"action": "consumer_left", "video"}), with the consumer's token; the callback, when given,
 * gets the answer.
 */
public final class CoBrowseResponseRequest implements Task {
    private final String token;
    private final String dialogId;
    private final String conversationId;
    private final boolean video;
    private final ResponseCallback<String, Throwable> callback;

    public CoBrowseResponseRequest(String token, String dialogId, String conversationId, boolean video, ResponseCallback<String, Throwable> callback) {
        this.token = token;
        this.dialogId = dialogId;
        this.conversationId = conversationId;
        this.video = video;
        this.callback = callback;
    }

    @Override
    public void execute() {
        CoBrowseMetadata metadata = CoBrowseManager.findMetadata(conversationId, dialogId);
        // A missing metadata entry and an entry without a call link end the same way: an error
        // log, an IllegalStateException to the callback if there is one, and no request.
        if (metadata == null || metadata.callLink == null) {
            Logger4.e("CoBrowseManager", ErrorCode.ERR_00000158, "no call link for co-browse dialog " + dialogId, null);
            if (callback != null) {
                callback.onError(new IllegalStateException("no call link for co-browse dialog " + dialogId));
            }
            return;
        }
        try {
            HttpRequest request = new PostRequest(metadata.callLink, LPTraceType.HTTP_REQUEST);
            request.setBody(new JsonRequestBody(new JSONObject().put("action", CoBrowseManager.consumerLeftState).put("video", video)));
            request.addHeader("authorization", "bearer " + token);
            // Without a caller's callback a default one is set, which ignores success and only
            // logs failures.
            request.setCallback(callback != null ? callback : new ResponseCallback<String, Throwable>() {
                @Override
                public void onSuccess(String response) {
                }

                @Override
                public void onError(Throwable error) {
                    Logger4.e("CoBrowseManager", ErrorCode.ERR_00000158, "Failed to send co-browse response.", (Exception) error);
                }
            });
            HttpHandler.execute(request);
        } catch (JSONException e) {
            Logger4.e("CoBrowseManager", ErrorCode.ERR_00000158, "cannot build the co-browse response", e);
        }
    }
}
