package app.core;

/**
 * Holds the EnvironmentProvider looked up once through CommonsRegistry.
 */
public final class ConfigHolder2 {
    public static EnvironmentProvider provider;

    private ConfigHolder2() {
    }
}
