/*
 * Registry of BiometricProvider instances kept in insertion order, plus the provider last found to
 * match the device's hardware. addProvider skips a provider whose runtime class is already
 * present, so registering two instances of one class keeps the first. getSupportedBiometric walks
 * providers in registration order and caches the first one that is available, enabled and of the
 * same type as the device feature, where fingerprint is preferred over face.
 */
package com.dorrifen.banking.android.logon.commons;

import android.content.Context;

import com.dorrifen.banking.android.logon.biometric.model.BiometricType;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import app.core.BiometricProvider;

public enum BiometricRegistry {
    INSTANCE;

    /**
     * Synchronized set, but iteration still needs the explicit lock on this set that both methods
     * take.
     */
    private Set<BiometricProvider> biometricProviders = Collections.synchronizedSet(new LinkedHashSet<>());
    private BiometricProvider supportedBiometric = null;

    public final void addProvider(BiometricProvider provider) {
        synchronized (biometricProviders) {
            for (BiometricProvider biometricProvider : biometricProviders) {
                // if the biometricProvider had been registered before, don't register it again
                if (biometricProvider != null && biometricProvider.getClass().equals(provider.getClass())) {
                    return;
                }
            }
        }
        biometricProviders.add(provider);
    }

    public final BiometricProvider getSupportedBiometric(Context context) {
        synchronized (biometricProviders) {
            for (BiometricProvider biometricProvider : biometricProviders) {
                if (biometricProvider != null && biometricProvider.isAvailable(context) &&
                        biometricProvider.isEnabled()) {
                    BiometricType type = biometricProvider.getType();
                    // Fingerprint is tested first, so a device reporting both features yields
                    // FINGERPRINT and a FACE provider can never match there; a device with neither
                    // yields null, which no non-null provider type equals.
                    BiometricType deviceType = context.getPackageManager().hasSystemFeature(BiometricType
                            .FINGERPRINT.getDescription()) ? BiometricType.FINGERPRINT : context
                            .getPackageManager().hasSystemFeature(BiometricType.FACE.getDescription()) ? BiometricType
                            .FACE : null;
                    if (deviceType == type) {
                        supportedBiometric = biometricProvider;
                        break;
                    }
                }
            }
        }
        // supportedBiometric is never cleared: if nothing matches on this call, the provider
        // cached by an earlier call is returned, or null if none has ever matched.
        return supportedBiometric;
    }
}
