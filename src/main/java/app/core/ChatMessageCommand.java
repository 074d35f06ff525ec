/*
 * Resends an already stored chat message under its existing id instead of creating a new one:
 * isNewMessage returns false, and saveMessage ignores its arguments and only calls sendMessage.
 */
package app.core;

import com.evdedex.messaging.model.MessagingChatMessage;

public class ChatMessageCommand extends BaseMessageCommand {

    public ChatMessageCommand(ConsumerState consumerState_, String messageId, String consumerId,
                              String conversationId, MessageSendCallback callback) {
        super(consumerState_, consumerId, conversationId, callback);
        this.eventId = messageId;
    }

    public ChatMessageCommand(ConsumerState consumerState_, String messageId, String consumerId,
                              String conversationId, MessageSendCallback callback,
                              MessagePrecondition messagePrecondition) {
        // Same as the shorter constructor, plus a precondition stored on the base command's field.
        this(consumerState_, messageId, consumerId, conversationId, callback);
        this.precondition = messagePrecondition;
    }

    @Override
    protected final boolean isNewMessage() {
        return false;
    }

    @Override
    protected final void saveMessage(String authenticityId, MessageSendCallback callback,
                                     final MessagingChatMessage.MessageState messageState) {
        sendMessage();
    }

    @Override
    public final void execute() {
        super.execute();
    }
}
