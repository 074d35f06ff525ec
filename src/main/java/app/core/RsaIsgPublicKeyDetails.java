package app.core;

import com.dorrifen.banking.android.idc.sbg.store.Keys;
import com.dorrifen.banking.commons.store.Key;

/**
 * Key details for the stored ISG public key, using RSA.
 */
public final class RsaIsgPublicKeyDetails implements KeyDetails {
    @Override
    public final String getAlgorithm() {
        return "RSA";
    }

    /**
     * Returns the store key for the ISG public key details, paired with "RSA".
     */
    @Override
    public final Object getKey() {
        return (Key) Keys.PREF_ISG_PUBLIC_KEY_DETAILS;
    }
}
