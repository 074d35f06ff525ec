package app.core;

/** A brand's chat as the conversation screen reports it (changeChatState). */
public enum ChatState {
    ACTIVE
}
