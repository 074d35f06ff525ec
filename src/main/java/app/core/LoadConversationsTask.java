package app.core;

/** Loads the brand's stored conversations into memory; the latest becomes its active one. */
public final class LoadConversationsTask implements Runnable {
    private final ConversationRepository conversations;
    private final String brandId;

    public LoadConversationsTask(ConversationRepository conversations, String brandId) {
        this.conversations = conversations;
        this.brandId = brandId;
    }

    @Override
    public void run() {
        conversations.load(brandId);
    }
}
