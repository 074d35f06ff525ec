/*
 * Immutable value object for monitoring start-up inputs: an Android application context, an
 * account id and an app install id. It provides field-by-field equals, hashCode and toString.
 */
package app.core;

import android.content.Context;

public final class MonitoringInitParams {
    /**
     * All three arguments are null-checked here, which lets hashCode call hashCode on each field
     * without null guards.
     */
    public MonitoringInitParams(Context applicationContext, String accountId, String appInstallId) {
        Preconditions.checkNotNullParameter(applicationContext, "");
        Preconditions.checkNotNullParameter(accountId, "");
        Preconditions.checkNotNullParameter(appInstallId, "");
        this.applicationContext = applicationContext;
        this.accountId = accountId;
        this.appInstallId = appInstallId;
    }

    public final String toString() {
        return "MonitoringInternalInitParams(applicationContext=" + applicationContext + ", accountId=" + accountId + ", appInstallId=" + appInstallId + ')';
    }

    public final int hashCode() {
        // Uses the usual 31-multiplier combination. With context hash c, account hash a and
        // install hash i, the result is (c*31 + a)*31 + i, and int overflow wraps silently.
        return (((applicationContext.hashCode() * 31) + accountId.hashCode()) * 31) + appInstallId.hashCode();
    }

    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        // The instanceof test also rejects null, so equals(null) returns false. The fields are
        // then compared in declaration order, and the first difference decides the result.
        if (!(other instanceof MonitoringInitParams)) {
            return false;
        }
        MonitoringInitParams params = (MonitoringInitParams) other;
        if (!Preconditions.areEqual(applicationContext, params.applicationContext)) {
            return false;
        }
        if (!Preconditions.areEqual((Object) accountId, (Object) params.accountId)) {
            return false;
        }
        if (!Preconditions.areEqual((Object) appInstallId, (Object) params.appInstallId)) {
            return false;
        }
        return true;
    }


    public final Context applicationContext;
    public final String accountId;
    public final String appInstallId;
}
