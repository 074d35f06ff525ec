package app.core;

/** Writes the brand's active conversation (as the pending messages step left it) to the table. */
public final class CloseConversationTask implements Runnable {
    private final ConversationRepository conversations;
    private final String brandId;

    public CloseConversationTask(ConversationRepository conversations, String brandId) {
        this.conversations = conversations;
        this.brandId = brandId;
    }

    @Override
    public void run() {
        ConversationRecord conversation = conversations.getConversation(brandId);
        if (conversation != null) {
            conversations.saveConversation(conversation);
        }
    }
}
