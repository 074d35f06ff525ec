package app.core;

import com.evdedex.api.response.model.ContentType;
import com.evdedex.messaging.model.AmsMessages;
import com.evdedex.messaging.model.MessagingChatMessage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Publishes a consumer's message on its dialog (ms.PublishEvent): by default a ContentEvent of
 * the text; kinds with other content give their own event. The answer's sequence is stored with
 * the message, which becomes SENT.
 */
public class SendRequest extends RequestModel {
    protected final AmsMessages messages;
    protected final String dialogId;
    protected final String eventId;
    protected final String conversationId;
    protected String text;
    /** The message's metadata; null for none. */
    public JSONArray metadata;

    public SendRequest(ConsumerState consumerState, String brandId, String dialogId, String eventId, String text, String conversationId) {
        super(consumerState.accountsController.getSocketUrl(brandId), "ms.PublishEvent");
        this.messages = consumerState.messages;
        this.dialogId = dialogId;
        this.eventId = eventId;
        this.text = text;
        this.conversationId = conversationId;
    }

    protected JSONObject getEvent() throws JSONException {
        return new JSONObject().put("type", "ContentEvent").put("contentType", ContentType.text_plain.getText()).put("message", text);
    }

    @Override
    protected JSONObject getBody() throws JSONException {
        return new JSONObject().put("dialogId", dialogId).put("conversationId", conversationId).put("eventId", eventId)
                .put("event", getEvent())
                .putOpt("metadata", metadata);
    }

    @Override
    protected Object parse(JSONObject body) {
        int sequence = body.optInt("sequence", -1);
        TaskExecutor.execute(() -> {
            MessagingChatMessage message = messages.get(eventId);
            if (message != null) {
                message.state = MessagingChatMessage.MessageState.SENT;
                message.serverSequence = sequence;
                messages.addOrUpdateMessage(message, true);
            }
        });
        return sequence;
    }
}
