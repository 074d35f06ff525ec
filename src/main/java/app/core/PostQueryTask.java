package app.core;

import android.database.Cursor;

import com.evdedex.messaging.model.AmsMessages;
import com.evdedex.messaging.model.MessagingChatMessage;

/**
 * After a batch of messages is stored (AddMultipleMessagesTask, last on the database thread): the
 * conversation's unread count is the number of its messages from others than the consumer that
 * are not read yet.
 */
public final class PostQueryTask implements Runnable {
    private final AmsMessages messages;
    private final String conversationId;
    private final String consumerId;
    private final String brandId;

    public PostQueryTask(AmsMessages messages, String conversationId, String consumerId, String brandId) {
        this.messages = messages;
        this.conversationId = conversationId;
        this.consumerId = consumerId;
        this.brandId = brandId;
    }

    @Override
    public void run() {
        ConversationRecord conversation = messages.consumerState.conversationStore.findConversation(conversationId);
        if (conversation == null) {
            return;
        }
        try (Cursor cursor = messages.table.query(new String[]{"COUNT(*)"},
                "dialogId IN (SELECT dialogId FROM dialogs WHERE conversationId = ? AND brandId = ?) AND originatorId != ? AND status < ?",
                new String[]{conversationId, brandId, String.valueOf(consumerId), String.valueOf(MessagingChatMessage.MessageState.READ.ordinal())},
                null, null, null, null)) {
            conversation.unreadCount = cursor.moveToFirst() ? cursor.getInt(0) : 0;
        }
    }
}
