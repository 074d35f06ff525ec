package app.core;

/** Stores the conversation as it is now in memory (its feedback (CSAT) screen shown). */
public final class DialogUpdateTask implements Runnable {
    private final ConversationRepository conversations;
    private final String conversationId;

    public DialogUpdateTask(ConversationRepository conversations, String conversationId) {
        this.conversations = conversations;
        this.conversationId = conversationId;
    }

    @Override
    public void run() {
        ConversationRecord conversation = conversations.findConversation(conversationId);
        if (conversation != null) {
            conversations.saveConversation(conversation);
        }
    }
}
