package app.core;

/**
 * Announces text to the screen reader: isLoggable says whether one is on for a context,
 * logAccessibilityEvents speaks a message from a view.
 */
public interface AccessibilityLogger extends Logger {
    default void logAccessibilityEvents(Object view, String message) {
        log(view, message);
    }
}
