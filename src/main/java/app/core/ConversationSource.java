package app.core;

/** Where a messaging start comes from: its source id and label, and the conversation told of the start. */
public final class ConversationSource {
    public String sourceId;
    public String label;
    public Conversation conversation;
}
