package com.dorrifen.banking.android.cryptolib.param;

import com.dorrifen.banking.commons.store.Key;

/**
 * Keys of the crypto library's own values in the preference store.
 */
public enum CryptoPreferenceKey implements Key {
    /** Set when a key store entry could not be deleted, so that it is made anew instead of reused. */
    KEY_DELETE_ENTRY_FAILED("key_delete_entry_failed");

    private final String keyName;

    CryptoPreferenceKey(String keyName) {
        this.keyName = keyName;
    }

    @Override
    public String getStore() {
        return "crypto_preferences";
    }

    @Override
    public String getName() {
        return keyName;
    }
}
