package app.core;

import com.evdedex.api.response.model.ContentType;
import com.evdedex.messaging.model.AmsMessages;
import com.evdedex.messaging.model.MessagingChatMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Publishes a consumer's text message on its dialog (ms.PublishEvent, a ContentEvent); the answer's
 * sequence is stored with the message, which becomes SENT.
 */
public class SendMessageRequest extends RequestModel {
    private final AmsMessages messages;
    private final String dialogId;
    private final String eventId;
    private final String conversationId;
    private String text;

    public SendMessageRequest(ConsumerState consumerState, String brandId, String dialogId, String eventId, String text,
            String conversationId) {
        super(consumerState.accountsController.getSocketUrl(brandId), "ms.PublishEvent");
        this.messages = consumerState.messages;
        this.dialogId = dialogId;
        this.eventId = eventId;
        this.text = text;
        this.conversationId = conversationId;
    }

    public void setMessage(String text) {
        this.text = text;
    }

    @Override
    protected JSONObject getBody() throws JSONException {
        JSONObject event = new JSONObject().put("type", "ContentEvent").put("contentType", ContentType.text_plain.getText())
                .put("message", text);
        return new JSONObject().put("dialogId", dialogId).put("conversationId", conversationId).put("eventId", eventId)
                .put("event", event);
    }

    @Override
    protected Object parse(JSONObject body) {
        int sequence = body.optInt("sequence", -1);
        TaskExecutor.execute(() -> {
            MessagingChatMessage message = messages.get(eventId);
            if (message != null) {
                message.i = MessagingChatMessage.MessageState.SENT;
                message.h = sequence;
                messages.c(message, true);
            }
        });
        return sequence;
    }
}
