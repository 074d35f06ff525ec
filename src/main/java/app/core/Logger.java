package app.core;

/**
 * Logging interface.
 */
public interface Logger {

    /**
     * Tests if messages from the given instance should be logged.
     *
     * @param callingInstance Reference to the instance from which the log call has been made.
     */
    public boolean isLoggable(Object callingInstance);

    /**
     * Logs a message.
     *
     * @param callingInstance Reference to the instance from which the log call has been made.
     * @param str             The log string.
     */
    void log(Object callingInstance, String str);

}
