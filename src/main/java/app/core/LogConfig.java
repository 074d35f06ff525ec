package app.core;

/** Whether the messaging UI writes its debug logs (the conversation screen turns it on). */
public final class LogConfig {
    public static volatile boolean enabled;

    private LogConfig() {
    }

    public static void setEnabled(boolean value) {
        enabled = value;
    }
}
