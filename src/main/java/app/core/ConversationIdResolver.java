package app.core;

/**
 * The conversation a consumer's new message of a brand belongs to: the brand's active
 * conversation, or TEMP_CONVERSATION while there is none yet (it is asked for with the message).
 */
public final class ConversationIdResolver {
    private final ConsumerState consumerState;

    public ConversationIdResolver(ConsumerState consumerState) {
        this.consumerState = consumerState;
    }

    public String resolve(String brandId) {
        ConversationRecord conversation = consumerState.conversationStore.getActiveConversation(brandId);
        return conversation == null ? "TEMP_CONVERSATION" : conversation.conversationId;
    }
}
