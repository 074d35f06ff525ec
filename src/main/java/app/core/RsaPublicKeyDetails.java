package app.core;

import com.dorrifen.banking.android.idc.sbg.store.Keys;
import com.dorrifen.banking.commons.store.Key;

/**
 * Key details for the stored HSM public key, using RSA.
 */
public final class RsaPublicKeyDetails implements KeyDetails {
    @Override
    public final String getAlgorithm() {
        return "RSA";
    }

    /**
     * Returns the store key for the HSM public key details, paired with "RSA".
     */
    @Override
    public final Object getKey() {
        return (Key) Keys.PREF_HSM_PUBLIC_KEY_DETAILS;
    }
}
