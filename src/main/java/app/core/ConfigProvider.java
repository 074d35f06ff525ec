package app.core;

/**
 * Build, device and environment details of the running app, as AndroidEnvironmentProvider
 * supplies them.
 */
public interface ConfigProvider extends EnvironmentProvider, Environment {
    boolean isProduction();

    boolean isRooted();

    boolean isSslIgnored();

    boolean isHttpDebugEnabled();

    String getUserAgent();

    String getDeviceFingerPrint();

    String getRsaCustomFactor();

    String getAccessToken();

    String getBrandName();

    String getApplicationUniqueId();

    String getClientId();

    java.util.Locale getLocale();
}
