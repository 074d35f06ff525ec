package app.core;

/** LPTag's answer: the auto-messages switch, or a retry after timeout (ms) up to maxRetries times. */
public final class LpTagConfig {
    public boolean autoMessagesOn;
    public int timeout;
    public int maxRetries;
}
