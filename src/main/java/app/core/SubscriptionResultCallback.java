package app.core;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * With the brand's open dialog, subscribes to its message events after its last stored sequence
 * (ms.SubscribeMessagingEvents {conversationId, dialogId, fromSeq}).
 */
public final class SubscriptionResultCallback implements AsyncTask2.ResultCallback<Dialog2> {
    private final ConversationChangeNotificationHandler handler;

    public SubscriptionResultCallback(ConversationChangeNotificationHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onResult(Dialog2 dialog) {
        if (dialog == null) {
            return;
        }
        SocketManager.getInstance().send(new RequestModel(handler.connection.accountsController.getSocketUrl(dialog.brandId),
                "ms.SubscribeMessagingEvents") {
            @Override
            protected JSONObject getBody() throws JSONException {
                return new JSONObject().put("conversationId", dialog.conversationId).put("dialogId", dialog.dialogId)
                        .put("fromSeq", dialog.lastSequence + 1);
            }

            @Override
            protected Object parse(JSONObject body) {
                return body;
            }
        });
    }
}
