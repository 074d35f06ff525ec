package app.core;

import com.evdedex.api.request.message.BasePublishMessage;

/**
 * An agent's invitation to fill in a secure form; its text is the form's title.
 */
public class FormInvitationPublishMessage extends BasePublishMessage {
    public final String message;
    public final String invitationId;
    public final String formId;
    public final String title;

    public FormInvitationPublishMessage(String invitationId, String formId, String title) {
        this.invitationId = invitationId;
        this.formId = formId;
        this.title = title;
        this.message = title;
    }

    @Override
    public String getMessage() {
        return message;
    }

    @Override
    public PublishMessageType getType() {
        return PublishMessageType.FORM_INVITATION;
    }
}
