/*
 * Immutable holder for an account name, an Android context and a monitoring params cache, each set
 * once in the constructor.
 */
package app.core;

import android.content.Context;

public final class ConfigParams {
    public final String accountName;
    public final Context context;
    public final MonitoringParamsCache config;
    public ConfigParams(final String accountName, final Context context, final MonitoringParamsCache config){
        this.accountName = accountName;
        this.context = context;
        this.config = config;
    }
}
