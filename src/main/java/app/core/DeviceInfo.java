package app.core;

import android.content.Context;
import android.provider.Settings;

/** The device's identity as the analytics reports it. */
public interface DeviceInfo {

    String TAG = "DeviceInfo";

    /** The device's Android id. */
    static String getId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
