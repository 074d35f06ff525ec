package app.core;

/** The temp conversation (TEMP_CONVERSATION) the consumer opened; null for none. */
public final class LoadTempConversationCall implements AsyncTask2.Worker<ConversationRecord> {
    private final ConversationRepository conversations;

    public LoadTempConversationCall(ConversationRepository conversations) {
        this.conversations = conversations;
    }

    @Override
    public ConversationRecord execute() {
        return conversations.findConversation("TEMP_CONVERSATION");
    }
}
