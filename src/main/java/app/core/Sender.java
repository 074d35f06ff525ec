package app.core;

/**
 * Who sends a file or form message: the consumer's id and conversation, whether its content is
 * masked, and the id the masked-content system message goes out under.
 */
public final class Sender {
    public String senderId;
    public String conversationId;
    public boolean masked;
    public String systemSenderId;
}
