package app.core;

/**
 * The registered ExternalFilesProvider, looked up on first use.
 */
public final class ExternalFilesHolder {
    public static ExternalFilesProvider instance;

    private ExternalFilesHolder() {
    }
}
