package app.core;

/** A consumer message the screen hands to the send path (ConsumerState.sendMessage): its text. */
public final class OutgoingMessage {
    public final String text;
    /** Set by the callers that send the message with metadata (a picked date, a slot). */
    public final boolean withMetadata;

    public OutgoingMessage(String text, boolean withMetadata) {
        this.text = text;
        this.withMetadata = withMetadata;
    }

    /** Makes the brand's consumer messages (ConsumerState.getMessageFactory). */
    public static final class Factory {
        public OutgoingMessage createMessage(String text, boolean withMetadata) {
            return new OutgoingMessage(text, withMetadata);
        }
    }
}
