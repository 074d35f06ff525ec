package app.core;

/**
 * Holds the Preferences looked up once through CommonsRegistry.
 */
public final class PreferencesHolder {
    public static Preferences store;

    private PreferencesHolder() {
    }
}
