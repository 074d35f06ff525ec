/*
 * Checks that Biometrics reads availability, enrolment and type from the device, which
 * Robolectric's package manager feature flags and ShadowBiometricManager stand in for. enrol is
 * public and static so that other tests can set up an enrolled device the same way. The test walks
 * from no sensor, to a sensor with nothing enrolled, to a fully enrolled fingerprint device,
 * checking Biometrics at each step.
 */
package com.dorrifen.banking.android.logon.biometric.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.biometrics.BiometricManager;

import com.dorrifen.banking.android.logon.biometric.model.BiometricAuthDialogAttributes;
import com.dorrifen.banking.android.logon.biometric.model.BiometricAuthFailureDetails;
import com.dorrifen.banking.android.logon.biometric.model.BiometricType;

import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;

/**
 * Biometrics follows the device: its fingerprint feature and the biometric manager's enrolment
 * (Robolectric's shadows stand in for the device).
 */
@RunWith(RobolectricTestRunner.class)
public class BiometricsTest {

    /** A device with the type's sensor (a fingerprint reader, face unlock) and an enrolled biometric. */
    public static void enrol(BiometricType type) {
        // The system feature turned on is the string returned by the type's description; the
        // manager is then set to strong biometrics and told that authentication can succeed.
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(context.getPackageManager()).setSystemFeature(type.getDescription(), true);
        ShadowBiometricManager manager = Shadow.extract(context.getSystemService(BiometricManager.class));
        manager.setAuthenticatorType(BiometricManager.Authenticators.BIOMETRIC_STRONG);
        manager.setCanAuthenticate(true);
    }

    @Test
    public void availableRegisteredAndAuthenticateFollowTheDevice() {
        Context context = RuntimeEnvironment.getApplication();
        final List<Biometrics.BiometricFailureReason> failures = new ArrayList<>();
        // Only failure reasons are recorded; onCipherReady is left empty because no step of this
        // test completes an authentication.
        Biometrics.BiometricCallback callback = new Biometrics.BiometricCallback() {
            @Override
            public void onFailure(Biometrics.BiometricFailureReason reason, BiometricAuthFailureDetails details) {
                failures.add(reason);
            }

            @Override
            public void onCipherReady(Cipher cipher) {
            }
        };
        BiometricAuthDialogAttributes texts = new BiometricAuthDialogAttributes("Log on", null, "Use password");

        assertFalse(Biometrics.INSTANCE.isBiometricAvailable(context));
        // Passing Runnable::run as the executor runs callbacks on the calling thread, so the
        // failure is already in the list when validateBiometric returns; with no sensor it is
        // NOT_AVAILABLE.
        Biometrics.INSTANCE.validateBiometric(Runnable::run, null, context, BiometricType.FINGERPRINT, callback, texts);
        assertEquals(Biometrics.BiometricFailureReason.NOT_AVAILABLE, failures.get(0));

        shadowOf(context.getPackageManager()).setSystemFeature(BiometricType.FINGERPRINT.getDescription(), true);
        ShadowBiometricManager manager = Shadow.extract(context.getSystemService(BiometricManager.class));
        // A sensor that reports it cannot authenticate models a device with nothing enrolled, so
        // isBiometricRegistered is false while the feature is present.
        manager.setCanAuthenticate(false);
        assertFalse(Biometrics.INSTANCE.isBiometricRegistered(context));

        // After enrol, availability and registration are both true and the reported type is
        // FINGERPRINT.
        enrol(BiometricType.FINGERPRINT);
        assertTrue(Biometrics.INSTANCE.isBiometricAvailable(context));
        assertTrue(Biometrics.INSTANCE.isBiometricRegistered(context));
        assertEquals(BiometricType.FINGERPRINT, Biometrics.INSTANCE.getBiometricType(context));
    }
}
