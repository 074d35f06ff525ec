/*
 * Sends one ms.QueryMessages request over the brand's socket. The request's parse step pulls out
 * the reply's messages array; on success a background task stores it and then tells the listener.
 * store turns each JSON item into a ServerMessage, passes the batch to MessagingEventHandler, and
 * raises the dialog's saved lastSequence when the reply goes further. On failure the listener
 * receives a QUERY_MESSAGES error instead.
 */
package app.core;

import com.evdedex.messaging.SocketTaskType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the brand's socket for a dialog's messages after a sequence (ms.QueryMessages
 * {conversationId, dialogId, newerThanSequence} -> {messages[]}, each as a message event) and
 * stores them on the database thread through the event processor (AddMultipleMessagesTask) as the server's
 * pushed events are (the conversation screen hears of them as a query result); the dialog's last
 * sequence follows.
 */
public class MessageQueryTask extends MessageQueryBase {
    private final ConsumerState consumerState;
    private final String brandId;
    private final String conversationId;
    private final String dialogId;
    private final int newerThanSequence;
    private final boolean show;

    public MessageQueryTask(ConsumerState consumerState, String brandId, String conversationId, String dialogId, int newerThanSequence,
            boolean show) {
        this.consumerState = consumerState;
        this.brandId = brandId;
        this.conversationId = conversationId;
        this.dialogId = dialogId;
        this.newerThanSequence = newerThanSequence;
        this.show = show;
    }

    @Override
    public void execute() {
        RequestModel request = new RequestModel(consumerState.accountsController.getSocketUrl(brandId), "ms.QueryMessages") {
            @Override
            protected JSONObject getBody() throws JSONException {
                return new JSONObject().put("conversationId", conversationId).put("dialogId", dialogId)
                        .put("newerThanSequence", newerThanSequence);
            }

            @Override
            protected Object parse(JSONObject body) {
                // optJSONArray gives null when the reply has no messages array, and store treats
                // that as empty.
                return body.optJSONArray("messages");
            }
        };
        request.callbacks.add(new RequestCallback() {
            @Override
            public void onSuccess(Object result) {
                JSONArray messages = (JSONArray) result;
                // Storing runs on TaskExecutor, and onComplete fires only after store returns, so
                // the listener sees messages that are already processed.
                TaskExecutor.execute(() -> {
                    store(messages);
                    if (listener != null) {
                        listener.onComplete();
                    }
                });
            }

            @Override
            public void onFailure() {
                // The failure callback carries no detail, so the listener gets a new exception
                // naming the dialog.
                if (listener != null) {
                    listener.onError(SocketTaskType.QUERY_MESSAGES, new Exception("query messages of " + dialogId + " failed"));
                }
            }
        });
        SocketManager.getInstance().send(request);
    }

    private void store(JSONArray messages) {
        Account account = consumerState.accountsController.getAccount(brandId);
        java.util.ArrayList<ServerMessage> batch = new java.util.ArrayList<>();
        int lastSequence = -1;
        // The null check in the loop condition makes a missing array an empty batch.
        for (int i = 0; messages != null && i < messages.length(); i++) {
            ServerMessage message = new ServerMessage(messages.optJSONObject(i));
            // Items without an event, and AcceptStatusEvent items, are kept out of the batch but
            // still count toward the last sequence.
            if (message.event != null && message.event.type != ServerMessage.EventType.AcceptStatusEvent) {
                batch.add(message);
            }
            // Sequences 12, 15 and 14 give 15. With no items, lastSequence stays -1 and the dialog
            // is left unchanged.
            lastSequence = Math.max(lastSequence, message.sequence);
        }
        // The batch is processed even when it is empty.
        MessagingEventHandler.process(consumerState, account, dialogId, batch, true);
        Dialog2 dialog = consumerState.dialogs.dialogsById.get(dialogId);
        // The dialog's sequence only moves forward and is saved only when it grows; an unknown
        // dialog id is skipped.
        if (dialog != null && lastSequence > dialog.lastSequence) {
            dialog.lastSequence = lastSequence;
            consumerState.dialogs.save(dialog);
        }
    }
}
