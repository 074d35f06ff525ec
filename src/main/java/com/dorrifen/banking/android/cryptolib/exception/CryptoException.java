package com.dorrifen.banking.android.cryptolib.exception;

/**
 * A key store, key or cipher operation that failed; the cause, when there is one, is kept.
 */
public class CryptoException extends Exception {

    public CryptoException(String message) {
        super(message);
    }

    public CryptoException(String message, Throwable cause) {
        super(message, cause);
    }

    public CryptoException(Throwable cause) {
        super(cause);
    }
}
