package app.core;

/**
 * The request interceptor that reads the app's config.
 */
public final class ConfigInterceptor {
    private final ConfigSource settings;

    public ConfigInterceptor(ConfigSource settings) {
        this.settings = settings;
    }
}
