package app.core;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Publishes the consumer's submission of a secure form: a forms/secure-submission content event
 * naming the form (its invitation id), the submission (the message's event id) and its title.
 */
public final class FormSendRequest extends SendRequest {
    private final String formName;
    private final String formId;

    public FormSendRequest(ConsumerState consumerState, String brandId, String dialogId, String eventId, String text,
                           String conversationId, String formName, String formId) {
        super(consumerState, brandId, dialogId, eventId, text, conversationId);
        this.formName = formName;
        this.formId = formId;
    }

    @Override
    protected JSONObject getEvent() throws JSONException {
        JSONObject message = new JSONObject().put("invitationId", formId).put("submissionId", eventId).put("title", formName);
        return new JSONObject().put("type", "ContentEvent").put("contentType", "forms/secure-submission").put("message", message);
    }
}
