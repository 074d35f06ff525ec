package app.core;

/**
 * Describes the environment the app's requests go to.
 */
public interface EnvironmentProvider {

    /** The environment's path segment, e.g. in the remote config URL. */
    String getEnvironment();

    /** The environment's name, sent with registration requests. */
    String getEnvironmentName();

    String getDeviceId();

    /** Whether responses arrive wrapped in an envelope that has to be taken off. */
    boolean isResponseWrappingEnabled();
}
