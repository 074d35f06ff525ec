package com.dorrifen.banking.android.logon.biometric.model;

/**
 * What the biometric prompt reported with a failure: its error code and text.
 */
public final class BiometricAuthFailureDetails {
    public final int errorCode;
    public final CharSequence errorMessage;

    public BiometricAuthFailureDetails(int errorCode, CharSequence errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }
}
