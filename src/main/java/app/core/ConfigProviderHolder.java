package app.core;

/**
 * The ConfigProvider looked up from CommonsRegistry, kept once found.
 */
public final class ConfigProviderHolder {
    public static ConfigProvider provider;

    private ConfigProviderHolder() {
    }
}
