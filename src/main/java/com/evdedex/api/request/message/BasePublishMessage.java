package com.evdedex.api.request.message;

/**
 * The content of a published message: its text (b) and its kind (d).
 */
public abstract class BasePublishMessage {

    public enum PublishMessageType {
        TEXT,
        STRUCTURED_CONTENT,
        FILE,
        FORM_INVITATION,
        FORM_SUBMISSION
    }

    public abstract String b();

    public abstract PublishMessageType d();
}
