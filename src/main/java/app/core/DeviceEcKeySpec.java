/*
 * KeyDetails with fixed values: it reports the algorithm "EC" and returns the
 * Keys.PREF_DEVICE_PUBLIC_KEY_DETAILS constant as its key.
 */
package app.core;

import com.dorrifen.banking.android.idc.sbg.store.Keys;

public final class DeviceEcKeySpec implements KeyDetails {

    @Override
    public final String getAlgorithm() {
        return "EC";
    }

    @Override
    public final Object getKey() {
        return Keys.PREF_DEVICE_PUBLIC_KEY_DETAILS;
    }
}
