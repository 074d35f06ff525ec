package app.core;

/**
 * An engagement window's configuration to ask the AC-CDN for (AccdnResponseHandler): its id and
 * the monitoring values (acCdnDomain, brandId) of the SDK at the time.
 */
public final class WindowConfig {
    public final String windowConfId;
    public final MonitoringParamsCache cache;

    public WindowConfig(String windowConfId) {
        this.windowConfId = windowConfId;
        this.cache = MonitoringSdk.getState().paramsCache;
    }
}
