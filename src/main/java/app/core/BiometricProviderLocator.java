package app.core;

import android.content.Context;

import com.dorrifen.banking.android.logon.commons.BiometricRegistry;

/**
 * Finds the biometric provider that fits the device among those in BiometricRegistry.
 */
public class BiometricProviderLocator {

    /** The provider of the device's biometric, or null when none fits. */
    public BiometricProvider providerFor(Context context) {
        return BiometricRegistry.INSTANCE.getSupportedBiometric(context);
    }
}
