package app.core;

/**
 * The messaging layer's state.
 */
public final class ConsumerState {

    /** The view params of the conversation on screen, set when the conversation screen opens. */
    public ChatState2 viewParams;
}
