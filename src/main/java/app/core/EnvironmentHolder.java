package app.core;

/**
 * Holds the Environment looked up once through CommonsRegistry.
 */
public final class EnvironmentHolder {
    public static Environment environment;

    private EnvironmentHolder() {
    }
}
