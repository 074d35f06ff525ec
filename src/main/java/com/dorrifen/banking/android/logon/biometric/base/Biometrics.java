/*
 * Singleton front end that sends biometric checks and authentication to whichever
 * BiometricProvider the locator returns for a given context. Each public method asks the locator
 * again on every call, so results follow the provider available at that moment. A null provider
 * counts as no biometrics: false from the checks, a null type, or a NOT_AVAILABLE failure.
 * Authentication outcomes go to BiometricCallback, which receives either a failure reason with
 * optional details or a ready Cipher.
 */
package com.dorrifen.banking.android.logon.biometric.base;

import android.content.Context;

import androidx.biometric.BiometricPrompt;

import com.dorrifen.banking.android.logon.biometric.model.BiometricAuthDialogAttributes;
import com.dorrifen.banking.android.logon.biometric.model.BiometricAuthFailureDetails;
import com.dorrifen.banking.android.logon.biometric.model.BiometricType;
import com.dorrifen.banking.commons.CommonsRegistry;

import java.util.concurrent.Executor;

import javax.crypto.Cipher;

import app.core.BiometricProvider;
import app.core.BiometricProviderLocator;

public enum Biometrics {
    INSTANCE;

    /**
     * Resolved once, when INSTANCE is first initialised, so a locator registered in
     * CommonsRegistry after that point is never seen here.
     */
    private final BiometricProviderLocator providerLocator = CommonsRegistry.INSTANCE.lookup(BiometricProviderLocator.class);

    public final boolean isBiometricAvailable(Context context) {
        BiometricProvider provider = providerLocator.providerFor(context);
        return provider != null && provider.isAvailable(context);
    }

    public final boolean isBiometricRegistered(Context context) {
        BiometricProvider provider = providerLocator.providerFor(context);
        return provider != null && provider.isRegistered(context);
    }

    public final void validateBiometric(Executor executor,
                                  BiometricPrompt.AuthenticationCallback authenticationCallback,
                                  Context context,
                                  BiometricType biometricType,
                                  BiometricCallback callback,
                                  BiometricAuthDialogAttributes biometricAuthDialogAttributes) {

        BiometricProvider provider = providerLocator.providerFor(context);

        // Availability is checked before the provider is asked to authenticate, so a missing or
        // unavailable provider reports NOT_AVAILABLE with null details and no prompt is started;
        // registration is not checked at this point.
        if (provider == null || !provider.isAvailable(context)) {
            callback.onFailure(BiometricFailureReason.NOT_AVAILABLE, null);
            return;
        }

        // The caller's callback is handed to the provider, so success (onCipherReady) and any
        // later failure reason come from the provider.
        provider.authenticate(executor, authenticationCallback, context, callback, biometricAuthDialogAttributes);
    }

    public final BiometricType getBiometricType(Context context) {
        BiometricProvider provider = providerLocator.providerFor(context);
        return provider != null ? provider.getType() : null;
    }

    public final void setBiometricStub() {
    }

    public interface BiometricCallback {
        void onFailure(BiometricFailureReason reason, BiometricAuthFailureDetails biometricAuthFailureDetails);
        void onCipherReady(Cipher cipher);
    }

    public enum BiometricFailureReason {
        NOT_AVAILABLE,
        NOT_REGISTERED,
        DETECTION_ERROR,
        CANCELLED,
        API_FAILURE,
        OPTED_PASSWORD,
        FAILURE_TRY_AGAIN,
        LOCKOUT,
        LOCKOUT_PERMANENT
    }

    public enum BiometricStubType {
        NOT_AVAILABLE,
        NOT_REGISTERED,
        INVALID,
        VALID
    }
}
