package app.core;

/**
 * The device info the RSA SDK collected.
 */
public final class RsaDeviceInfoResult extends TrustResult<String> {
    public String sdkInfo;
}
