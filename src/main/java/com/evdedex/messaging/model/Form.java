package com.evdedex.messaging.model;

/**
 * A secure form an agent invited the consumer to fill in: a the form's id, b the event id of the
 * invitation's message row, c the inviting agent, d its dialog, e the tokenizer host that serves
 * it, f the message's server sequence, g the invitation id (what the form is known by), h the
 * brand, i its title; the submission id and status once the form is sent.
 */
public final class Form {
    public enum FormStatus {
        SUBMITTED, ERROR
    }

    public final String a;
    public final String b;
    public final String c;
    public final String d;
    public final String e;
    public final int f;
    public final String g;
    public final String h;
    public final String i;
    public String submissionId;
    public FormStatus status;

    public Form(String dialogId, String ownerId, String invitationId, String formId, String title, String tokenizerUrl,
                String brandId, int serverSequence, String eventId) {
        this.a = formId;
        this.b = eventId;
        this.c = ownerId;
        this.d = dialogId;
        this.e = tokenizerUrl;
        this.f = serverSequence;
        this.g = invitationId;
        this.h = brandId;
        this.i = title;
    }

    public void setStatus(FormStatus status) {
        this.status = status;
    }
}
