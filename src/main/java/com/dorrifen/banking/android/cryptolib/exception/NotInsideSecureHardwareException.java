package com.dorrifen.banking.android.cryptolib.exception;

/**
 * A key that must be kept in secure hardware was made outside it.
 */
public class NotInsideSecureHardwareException extends CryptoException {

    public NotInsideSecureHardwareException(String message) {
        super(message);
    }
}
