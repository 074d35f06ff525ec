package app.core;

import com.evdedex.api.request.message.BasePublishMessage;

/**
 * The consumer's submission of a secure form, answering the invitation of the same id.
 */
public class FormSubmissionPublishMessage extends BasePublishMessage {
    public final String invitationId;
    public final String submissionId;

    public FormSubmissionPublishMessage(String invitationId, String submissionId) {
        this.invitationId = invitationId;
        this.submissionId = submissionId;
    }

    @Override
    public String getMessage() {
        return submissionId;
    }

    @Override
    public PublishMessageType getType() {
        return PublishMessageType.FORM_SUBMISSION;
    }
}
