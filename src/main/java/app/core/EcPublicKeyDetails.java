package app.core;

import com.dorrifen.banking.android.idc.sbg.store.Keys;

/**
 * Key details for the stored device public key, using EC.
 */
public final class EcPublicKeyDetails implements KeyDetails {
    @Override
    public final String getAlgorithm() {
        return "EC";
    }

    /**
     * Returns the store key under which the device public key details are kept.
     */
    @Override
    public final Object getKey() {
        return Keys.PREF_DEVICE_PUBLIC_KEY_DETAILS;
    }
}
