package app.core;

import android.util.Log;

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

    default void debug(String tag, String message) {
        Log.d(tag, message);
    }

    default void info(String tag, String message) {
        Log.i(tag, message);
    }

    default void warn(String tag, String message) {
        Log.w(tag, message);
    }

    default void warn(String tag, Throwable error) {
        Log.w(tag, error);
    }

    default void warn(String tag, String message, Throwable error) {
        Log.w(tag, message, error);
    }

    default void error(String tag, String message) {
        Log.e(tag, message);
    }

    default void error(String tag, Throwable error) {
        Log.e(tag, String.valueOf(error), error);
    }

    default void error(String tag, String message, Throwable error) {
        Log.e(tag, message, error);
    }
}
