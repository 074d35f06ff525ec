package app.core;

/**
 * Told of the messaging layer's initialization (SdkInstance.initialize with a request): onInit
 * once it is done, then the session's conversation.
 */
public abstract class InitHandler {

    /** The conversation told of the outcome. */
    public abstract Conversation getSession();

    public abstract void onInit();
}
