package com.evdedex.api.request.message;

/**
 * The content of a published message: its text (getMessage) and its kind (getType).
 */
public abstract class BasePublishMessage {

    public enum PublishMessageType {
        TEXT,
        STRUCTURED_CONTENT,
        FILE,
        FORM_INVITATION,
        FORM_SUBMISSION
    }

    public abstract String getMessage();

    public abstract PublishMessageType getType();
}
