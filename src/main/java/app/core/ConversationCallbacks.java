package app.core;

/**
 * What the conversation screen tells its host activity about the connection: the conversation's
 * actions (urgency, resolve) are enabled only while the brand is connected.
 */
public interface ConversationCallbacks {
    void setUrgentEnabled(boolean enabled);
}
