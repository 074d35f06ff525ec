package com.dorrifen.banking.android.cryptolib.exception;

/**
 * No key is stored under the alias asked for.
 */
public class KeyAliasNotAvailable extends CryptoException {

    public KeyAliasNotAvailable(String message) {
        super(message);
    }
}
