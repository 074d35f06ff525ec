/*
 * Three texts fixed once by the constructor. None is checked for null, so each value passes
 * through exactly as given.
 */
package com.dorrifen.banking.android.logon.biometric.model;

/**
 * The texts of the biometric prompt.
 */
public final class BiometricAuthDialogAttributes {
    public final String title;
    public final String subtitle;
    public final String negativeButtonText;

    public BiometricAuthDialogAttributes(String title, String subtitle, String negativeButtonText) {
        this.title = title;
        this.subtitle = subtitle;
        this.negativeButtonText = negativeButtonText;
    }
}
