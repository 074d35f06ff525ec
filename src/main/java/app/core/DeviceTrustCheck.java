package app.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dorrifen.banking.android.commons.preferences.Keys;

import java.util.Arrays;

/**
 * Runs the device trust checks through RequestDispatcher (the root check of RootTrustProvider and
 * the RSA SDK's device info of RsaDeviceInfoProvider) and aggregates their results; the device
 * info is kept as the device print (Keys.DEVICE_FINGER_PRINT) that web banking's RSA bridge
 * answers. When they are done the screens are told by the local broadcast
 * "trust_intent_filter" with key_trust_check_done (BaseActivity calls onTrustVerified) and
 * key_device_trusted.
 */
public final class DeviceTrustCheck extends TrustAggregator {

    public static final String ACTION = "trust_intent_filter";
    public static final String EXTRA_DONE = "key_trust_check_done";
    public static final String EXTRA_TRUSTED = "key_device_trusted";

    private static boolean interceptorsAdded;
    /** The check under way: RequestDispatcher holds its listener only weakly. */
    private static DeviceTrustCheck running;
    private static volatile Boolean deviceTrusted;

    private final Context context;

    private DeviceTrustCheck(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized void start(Activity activity) {
        if (!interceptorsAdded) {
            RequestDispatcher.addInterceptor(new RootTrustProvider());
            RequestDispatcher.addInterceptor(new RsaDeviceInfoProvider());
            interceptorsAdded = true;
        }
        running = new DeviceTrustCheck(activity);
        RequestDispatcher.dispatch(Arrays.asList(new RootTrustMerger(), new RsaDeviceInfoRequest(activity)), running);
    }

    /** The device info the RSA SDK collected in the last check, or null. */
    public static String getDeviceInfo() {
        return PreferencesHelper.getString(Keys.DEVICE_FINGER_PRINT, null);
    }

    @Override
    public void onResult(Object trustResult) {
        super.onResult(trustResult);
        if (trustResult instanceof RsaDeviceInfoResult) {
            PreferencesHelper.putString(Keys.DEVICE_FINGER_PRINT, ((RsaDeviceInfoResult) trustResult).sdkInfo);
        }
    }

    /** The outcome of the last finished check, or null before one has finished. */
    public static Boolean isDeviceTrusted() {
        return deviceTrusted;
    }

    @Override
    public void onComplete() {
        deviceTrusted = isTrusted();
        synchronized (DeviceTrustCheck.class) {
            if (running == this) {
                running = null;
            }
        }
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION)
                .putExtra(EXTRA_DONE, true).putExtra(EXTRA_TRUSTED, deviceTrusted));
    }
}
