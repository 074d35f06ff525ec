package app.core;

import android.content.Context;

import androidx.biometric.BiometricPrompt;

import com.dorrifen.banking.android.logon.biometric.base.Biometrics;
import com.dorrifen.banking.android.logon.biometric.model.BiometricAuthDialogAttributes;
import com.dorrifen.banking.android.logon.biometric.model.BiometricType;

import java.util.concurrent.Executor;

/**
 * One kind of biometric on the device: whether it is there, whether the user has enrolled, and
 * the prompt that unlocks the logon cipher.
 */
public interface BiometricProvider {

    boolean isAvailable(Context context);

    boolean isRegistered(Context context);

    boolean isEnabled();

    BiometricType getType();

    void authenticate(Executor executor, BiometricPrompt.AuthenticationCallback authenticationCallback, Context context,
                      Biometrics.BiometricCallback callback, BiometricAuthDialogAttributes attributes);
}
