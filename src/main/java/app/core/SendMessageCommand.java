package app.core;

import com.evdedex.messaging.model.AmsMessages;
import com.evdedex.messaging.model.MessagingChatMessage;

import org.json.JSONArray;

/**
 * Sends a new text message of the consumer: stored in the dialog given (TEMP_DIALOG while the
 * conversation is still to be asked for), the callback hears of its row, then it is sent. An
 * OFFLINE one is stored under OFFLINE_DIALOG and waits for the connection (OfflineMessagesProcessor).
 */
public class SendMessageCommand extends BaseMessageCommand {
    private final String dialogId;
    private final String text;
    /** Sent along with the message; null for none. */
    public JSONArray metadata;

    public SendMessageCommand(ConsumerState consumerState, String brandId, String conversationId, String dialogId, String originatorId,
            String text, String extraInfo, MessageSendCallback callback) {
        super(consumerState, brandId, conversationId, callback);
        this.dialogId = dialogId;
        this.text = text;
        sender.senderId = originatorId;
    }

    @Override
    protected boolean isNewMessage() {
        return true;
    }

    @Override
    protected String getText() {
        return text;
    }

    @Override
    protected SendMessageRequest createRequest(ConsumerState consumerState, String brandId, String dialogId, String eventId,
            String text, String conversationId) {
        SendMessageRequest request = super.createRequest(consumerState, brandId, dialogId, eventId, text, conversationId);
        request.metadata = metadata;
        return request;
    }

    @Override
    protected void saveMessage(String text, MessageSendCallback callback, MessagingChatMessage.MessageState messageState) {
        boolean offline = messageState == MessagingChatMessage.MessageState.OFFLINE;
        MessagingChatMessage message = createChatMessage(offline ? "OFFLINE_DIALOG" : dialogId == null ? "TEMP_DIALOG" : dialogId,
                sender, messageState);
        AmsMessages messages = consumerState.messages;
        AsyncTask2<Long> store = new AsyncTask2<>(() -> messages.addOrUpdateMessage(message, true));
        store.resultCallback = stored -> {
            rowId = stored;
            if (callback != null) {
                callback.onMessageUpdated(stored, message.timestamp, offline);
            }
        };
        if (!offline) {
            store.afterExecute = this::sendMessage;
        }
        TaskExecutor.execute(new TaskRunnable(store));
    }
}
