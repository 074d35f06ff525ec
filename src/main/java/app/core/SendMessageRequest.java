package app.core;

/** Publishes a consumer's text message (a ContentEvent); a resend may replace the text sent. */
public class SendMessageRequest extends SendRequest {

    public SendMessageRequest(ConsumerState consumerState, String brandId, String dialogId, String eventId, String text,
            String conversationId) {
        super(consumerState, brandId, dialogId, eventId, text, conversationId);
    }

    public void setMessage(String text) {
        this.text = text;
    }
}
