/*
 * KeyDetails with fixed values: it reports the algorithm "RSA" and returns the
 * Keys.PREF_ISG_PUBLIC_KEY_DETAILS constant as its key.
 */
package app.core;

import com.dorrifen.banking.android.idc.sbg.store.Keys;

public final class IsgRsaKeySpec implements KeyDetails {

    @Override
    public final String getAlgorithm() {
        return "RSA";
    }

    @Override
    public final Object getKey() {
        return Keys.PREF_ISG_PUBLIC_KEY_DETAILS;
    }
}
