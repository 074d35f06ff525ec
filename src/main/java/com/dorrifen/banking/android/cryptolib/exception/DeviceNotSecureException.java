package com.dorrifen.banking.android.cryptolib.exception;

/**
 * The device has no secure lock screen, so a key that needs the user's authentication cannot be used.
 */
public class DeviceNotSecureException extends CryptoException {

    public DeviceNotSecureException(String message) {
        super(message);
    }
}
