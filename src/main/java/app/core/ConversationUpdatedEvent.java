package app.core;

/** A conversation of the consumer started (its id; details when known). */
public final class ConversationUpdatedEvent {
    public final String conversationId;
    public Object details;

    public ConversationUpdatedEvent(String conversationId) {
        this.conversationId = conversationId;
    }
}
