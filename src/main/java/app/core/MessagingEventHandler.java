package app.core;

import android.content.ContentValues;

import com.evdedex.api.response.model.ContentType;
import com.evdedex.api.response.model.Participants;
import com.evdedex.infra.utils.EncryptionVersion;
import com.evdedex.messaging.model.AmsMessages;
import com.evdedex.messaging.model.MessagingChatMessage;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The message events the server pushes on a brand's socket (ms.MessagingEventNotification
 * {dialogId, changes[]}), stored on the database thread: a content event as a message of its
 * originator (a known event id is stored once), an accept status event as the new status of the
 * listed sequences of the dialog (a status only moves up).
 */
public final class MessagingEventHandler implements SocketManager.NotificationListener {
    private final ConsumerState consumerState;

    public MessagingEventHandler(ConsumerState consumerState) {
        this.consumerState = consumerState;
    }

    @Override
    public void onNotification(String socketUrl, String type, JSONObject body) {
        if (!"ms.MessagingEventNotification".equals(type)) {
            return;
        }
        String consumerId = null;
        for (Account account : consumerState.accountsController.brandAccounts.values()) {
            if (socketUrl.equals(consumerState.accountsController.getSocketUrl(account.brandId))) {
                consumerId = account.consumerId;
            }
        }
        if (consumerId == null) {
            return;
        }
        String consumer = consumerId;
        JSONArray changes = body.optJSONArray("changes");
        TaskExecutor.execute(() -> {
            for (int i = 0; changes != null && i < changes.length(); i++) {
                ServerMessage message = new ServerMessage(changes.optJSONObject(i));
                if (message.event == null) {
                    continue;
                }
                switch (message.event.type) {
                    case ContentEvent:
                    case RichContentEvent:
                        store(message, consumer, true);
                        break;
                    case AcceptStatusEvent:
                        updateStatus(message);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /** Stores a content event as a message (with show the conversation screen hears of it). */
    void store(ServerMessage message, String consumerId, boolean show) {
        if (message.event.message == null) {
            return;
        }
        ContentType contentType = ContentType.fromString(message.event.contentType);
        boolean fromConsumer = consumerId.equals(message.originatorId)
                || message.originator != null && message.originator.role == Participants.ParticipantRole.CONSUMER;
        MessagingChatMessage.MessageType messageType = fromConsumer
                ? MessagingChatMessage.MessageType.getMessageContentTypeForConsumer(message, contentType)
                : MessagingChatMessage.MessageType.getMessageContentTypeForAgent(message, contentType);
        consumerState.messages.c(new MessagingChatMessage(message.originatorId, message.event.message.b(), message.serverTimestamp,
                message.dialogId, message.eventId, messageType,
                fromConsumer ? MessagingChatMessage.MessageState.SENT : MessagingChatMessage.MessageState.RECEIVED,
                message.sequence, contentType.getText(), EncryptionVersion.NONE), show);
    }

    private void updateStatus(ServerMessage message) {
        MessagingChatMessage.MessageState state = AmsMessages.access$4100(message.event.status);
        int[] sequences = message.event.sequenceList;
        if (state == null || sequences.length == 0) {
            return;
        }
        StringBuilder selection = new StringBuilder("dialogId = ? AND status < ? AND serverSequence IN (");
        String[] args = new String[sequences.length + 2];
        args[0] = message.dialogId;
        args[1] = String.valueOf(state.ordinal());
        for (int i = 0; i < sequences.length; i++) {
            selection.append(i == 0 ? "?" : ",?");
            args[i + 2] = String.valueOf(sequences[i]);
        }
        selection.append(")");
        ContentValues values = new ContentValues();
        values.put("status", state.ordinal());
        AmsMessages messages = consumerState.messages;
        messages.a.helper.getWritableDatabase().update(messages.a.tableName, values, selection.toString(), args);
    }
}
