package app.core;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * A request for the RSA SDK's device info, collected for a screen; the results are not merged.
 */
public final class RsaDeviceInfoRequest implements ResultMerger<RsaDeviceInfoResult> {
    public final WeakReference<Activity> activityRef;

    public RsaDeviceInfoRequest(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    @Override
    public boolean isOrdered() {
        return false;
    }

    @Override
    public RsaDeviceInfoResult merge(RsaDeviceInfoResult result, RsaDeviceInfoResult nextResult) {
        return nextResult;
    }
}
