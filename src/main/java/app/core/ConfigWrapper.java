/*
 * Keeps an account name, a context and a params cache. At construction it also bundles the same
 * three values into a ConfigParams, exposed through the public, reassignable params field.
 */
package app.core;

import android.content.Context;

public final class ConfigWrapper {
    private final String accountName;
    public ConfigParams params;
    private final Context context;
    private final MonitoringParamsCache config;
    public ConfigWrapper(final String accountName, final Context context, MonitoringParamsCache monitoringParamsCache) {
        this.accountName = accountName;
        this.context = context;
        this.config = monitoringParamsCache;
        this.params = new ConfigParams(accountName, context, monitoringParamsCache);
    }
}
