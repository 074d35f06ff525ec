package com.dorrifen.banking.android.logon.biometric.model;

/**
 * A kind of biometric; the description is the PackageManager feature that a device with it has.
 */
public enum BiometricType {
    FINGERPRINT("android.hardware.fingerprint"),
    FACE("android.hardware.biometrics.face");

    private final String description;

    BiometricType(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
