package app.core;

/** Told once the messaging layer's initialization has finished, or failed. */
public interface Conversation {

    void onSuccess();

    void onFailure(Exception e);
}
