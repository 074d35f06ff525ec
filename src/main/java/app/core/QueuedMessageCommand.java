/*
 * Re-queues an already stored outgoing message, with isNewMessage false. Saving marks the row
 * found by eventId as QUEUED, then looks up that row's id in the background and reports it to the
 * listener along with the constructor's timestamp.
 */
package app.core;

import com.evdedex.messaging.model.AmsMessages;
import com.evdedex.messaging.model.MessagingChatMessage;

public final class QueuedMessageCommand extends SendMessageCommand {

    private long timestamp;

    public QueuedMessageCommand(ConsumerState consumerState_, String brandId, String conversationId, String dialogId, String originatorId, String messageText, String extraInfo, String messageId, MessageSendCallback callback, long tmStamp) {
        super(consumerState_, brandId, conversationId, dialogId, originatorId, messageText, extraInfo, callback);
        timestamp = tmStamp;
        // Reusing the caller's message id ties this command to the existing stored row rather than
        // to a freshly generated id.
        this.eventId = messageId;
    }

    @Override
    protected final boolean isNewMessage() {
        return false;
    }

    @Override
    protected final void saveMessage(String message, MessageSendCallback callback, final MessagingChatMessage.MessageState messageState) {
        AmsMessages amsMessages = consumerState.amsMessages;
        TaskExecutor.execute(new MessageStateUpdate(amsMessages, MessagingChatMessage.MessageState.QUEUED, this.eventId));
        AsyncTask2 loadTask = consumerState.amsMessages.getRowId(this.eventId);
        loadTask.resultCallback = (AsyncTask2.Callback<Long>) result -> {
            rowId = result;
            // The row id is kept even when no listener is set.
            if (listener != null) {
                listener.onMessageUpdated(rowId, timestamp, false);
            }
        };
        TaskExecutor.execute(new TaskRunnable(loadTask));
    }
}
