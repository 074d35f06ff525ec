package app.core;

/** The AccessibilityLogger, looked up from CommonsRegistry on first use. */
public final class AccessibilityLoggerHolder {
    public static AccessibilityLogger accessibilityLogger;

    private AccessibilityLoggerHolder() {
    }
}
