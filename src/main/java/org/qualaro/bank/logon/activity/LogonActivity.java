package org.qualaro.bank.logon.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.dorrifen.banking.android.logon.biometric.base.Biometrics;
import com.dorrifen.banking.android.logon.biometric.model.BiometricAuthDialogAttributes;
import com.dorrifen.banking.android.logon.biometric.model.BiometricAuthFailureDetails;
import com.dorrifen.banking.android.logon.biometric.model.BiometricType;
import com.dorrifen.banking.android.logon.preferences.SimplifiedLoginKeys;
import com.dorrifen.banking.android.logon.util.SecurityType;
import com.dorrifen.banking.commons.CommonsRegistry;
import com.dorrifen.banking.commons.concurrent.Concurrency;
import com.dorrifen.banking.commons.model.SBGError;
import com.dorrifen.banking.services.proxy.ProxyException;
import com.dorrifen.banking.session.stg.constant.CredentialType;
import com.dorrifen.banking.session.stg.constant.LogonType;
import com.dorrifen.banking.session.stg.constant.RegistrationType;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;

import app.core.BaseActivity;
import app.core.Credential;
import app.core.CustomerNumber;
import app.core.DeviceTrustCheck;
import app.core.DialogBuilder;
import app.core.FullCredential;
import app.core.HostActivity;
import app.core.LoggerHolder;
import app.core.LogonNavigator;
import app.core.LogonResponse;
import app.core.Preferences;
import app.core.PreferencesHelper;
import app.core.QuickBalanceUpdater;
import app.core.QuickLogonHelper;
import app.core.SecurityNumberManager;
import app.core.SessionManager;

import org.banksa.bank.R;
import org.qualaro.bank.config.EnvironmentConfig;
import org.qualaro.bank.logon.constant.LogonStep;
import org.qualaro.bank.logon.fragment.AbstractLogonFragment;
import org.qualaro.bank.logon.fragment.AbstractLogonSetupFragment;
import org.qualaro.bank.logon.fragment.FullCredentialFragment;
import org.qualaro.bank.logon.fragment.PasswordFragment;
import org.qualaro.bank.logon.fragment.PasswordLogonSetupFragment;
import org.qualaro.bank.logon.fragment.PinFragment;
import org.qualaro.bank.logon.fragment.ProgressFragment;
import org.qualaro.bank.logon.fragment.UpdatePinFragment;
import org.qualaro.bank.logon.model.CompassAuthError;
import org.qualaro.bank.logon.model.GenericError;
import org.qualaro.bank.logon.model.LogonRequestData;
import org.qualaro.bank.preference.constants.SBGEncryptedPreferenceConstants;

/**
 * The logon screen (SecurityNumberManager opens it with the LogonRequestData). A device set up
 * for quick logon starts at its PIN or password step, any other at the full-credential step; a
 * device set up for biometric logon asks for the biometric, which unlocks the password it keeps.
 * After a logon the logon type's target opens: quick pay returns RESULT_OK to its caller, quick
 * balance opens the quick balance set-up, every other type opens web banking.
 */
public final class LogonActivity extends HostActivity implements LogonNavigator, AbstractLogonSetupFragment.SetupListener {

    /** Web banking, which the web banking area provides. */
    static final String WEB_BANKING_ACTIVITY = "org.qualaro.bank.web.ui.activity.MobileBankingV3Activity";
    /** The quick balance set-up, which the quick balance area provides. */

    private LogonRequestData requestData;
    /** The outcome of the device trust checks, once they are done. */
    Boolean deviceTrusted;

    @Override
    protected void onCreateActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_logon);
        requestData = SecurityNumberManager.Companion.fromIntent(getIntent());
        if (requestData == null) {
            requestData = new LogonRequestData.Builder().build();
        }
        if (savedInstanceState == null) {
            navigateTo(quickLogonStep(), false);
            if (QuickLogonHelper.isRegistered() && QuickLogonHelper.getLogonOption() == CredentialType.FINGERPRINT_PASSWORD) {
                logOnWithBiometric();
            }
        }
    }

    /**
     * The biometric set up for quick logon unlocks the password kept encrypted, which the password
     * step then submits; without it the password step stays for the customer to type.
     */
    private void logOnWithBiometric() {
        askBiometric(BiometricType.valueOf(preferences().getString(SimplifiedLoginKeys.PREF_BIOMETRIC_TYPE)), new Biometrics.BiometricCallback() {
            @Override
            public void onCipherReady(Cipher cipher) {
                try {
                    byte[] passcode = Base64.decode(preferences().getString(SimplifiedLoginKeys.FINGERPRINT_PASSCODE), Base64.NO_WRAP);
                    ((TextView) findViewById(R.id.internet_password_ET)).setText(new String(cipher.doFinal(passcode), StandardCharsets.UTF_8));
                    findViewById(R.id.logon_button).performClick();
                } catch (GeneralSecurityException e) {
                    LoggerHolder.warn("LogonActivity", "The biometric did not unlock the password", e);
                }
            }

            @Override
            public void onFailure(Biometrics.BiometricFailureReason reason, BiometricAuthFailureDetails details) {
            }
        });
    }

    private void askBiometric(BiometricType type, Biometrics.BiometricCallback callback) {
        Biometrics.INSTANCE.validateBiometric(ContextCompat.getMainExecutor(this), null, this, type, callback,
                new BiometricAuthDialogAttributes(getString(R.string.logon), null, getString(R.string.use_password)));
    }

    /**
     * The device trust checks start once the screen listens for their outcome (BaseActivity
     * registers its trust receiver after this hook), and again on each return until they finish.
     */
    @Override
    public void onResumeInternal() {
        if (deviceTrusted == null) {
            new Handler(Looper.getMainLooper()).post(() -> DeviceTrustCheck.start(this));
        }
    }

    /** The device trust checks are done; their outcome is kept for this logon. */
    @Override
    public void onTrustVerified() {
        deviceTrusted = DeviceTrustCheck.isDeviceTrusted();
    }

    /** The step of the device's quick logon, or the full-credential step without one. */
    private Class<? extends Fragment> quickLogonStep() {
        CredentialType option = QuickLogonHelper.isRegistered() ? QuickLogonHelper.getLogonOption() : null;
        if (option == CredentialType.SECURITY_NUMBER) {
            return PinFragment.class;
        }
        if (option == CredentialType.INTERNET_PASSWORD || option == CredentialType.FINGERPRINT_PASSWORD) {
            return PasswordFragment.class;
        }
        return FullCredentialFragment.class;
    }

    @Override
    public void navigateTo(Class<? extends Fragment> fragmentClass) {
        navigateTo(fragmentClass, true);
    }

    private void navigateTo(Class<? extends Fragment> fragmentClass, boolean addToBackStack) {
        FragmentManager manager = getSupportFragmentManager();
        Fragment fragment = manager.getFragmentFactory().instantiate(getClassLoader(), fragmentClass.getName());
        androidx.fragment.app.FragmentTransaction transaction = manager.beginTransaction()
                .replace(R.id.logon_container, fragment, fragmentClass.getSimpleName());
        if (addToBackStack) {
            transaction.addToBackStack(fragmentClass.getSimpleName());
        }
        transaction.commit();
    }

    /** Online-banking registration is offered on the logon opened from the welcome screen. */
    @Override
    public boolean isRegistrationEnabled() {
        return requestData.getLogonType() == LogonType.WELCOME;
    }

    @Override
    public void switchLogonMethod(AbstractLogonFragment fragment) {
        navigateTo(fragment instanceof FullCredentialFragment ? quickLogonStep() : FullCredentialFragment.class);
    }

    @Override
    public void logon(final AbstractLogonFragment fragment, final CustomerNumber customerNumber, final Credential credential) {
        BaseActivity.showProgress(true, this, getString(R.string.logging_on));
        if (credential instanceof FullCredential) {
            preferences().putString(SimplifiedLoginKeys.CUSTOMER_ID_TEMP, customerNumber.value);
        }
        final Handler main = new Handler(Looper.getMainLooper());
        Concurrency.INSTANCE.getParallelExecutorService().submit(() -> {
            LogonResponse response;
            try {
                response = SessionManager.logon(customerNumber, credential);
            } catch (ProxyException e) {
                response = null;
            }
            final LogonResponse answer = response;
            main.post(() -> onLogonAnswer(fragment, credential, answer));
        });
    }

    private void onLogonAnswer(AbstractLogonFragment fragment, Credential credential, LogonResponse response) {
        BaseActivity.showProgress(false, this, null);
        if (isFinishing()) {
            return;
        }
        if (response == null) {
            handleError(GenericError.GENERIC_COMPASS, false);
            return;
        }
        if (response.getErrors() != null && !response.getErrors().isEmpty()) {
            CompassAuthError error = CompassAuthError.parse(response.getErrors());
            fragment.onLogonError(error);
            showLogonError(error);
            return;
        }
        // The PIN step of a security-number quick logon takes as many digits as the security
        // number of the last full logon.
        if (credential instanceof FullCredential && ((FullCredential) credential).securityNumber != null
                && !((FullCredential) credential).securityNumber.isEmpty()) {
            preferences().putString(SBGEncryptedPreferenceConstants.KEY_SLKEY_SECURITY_NUM_LENGTH,
                    String.valueOf(((FullCredential) credential).securityNumber.length()));
        }
        if (fragment instanceof FullCredentialFragment && isSsiSetupChosen((FullCredentialFragment) fragment)) {
            // kept in memory for a biometric set-up to keep it encrypted
            preferences().putString(SimplifiedLoginKeys.CUSTOMER_PASSWORD_TEMP, ((FullCredential) credential).password);
            navigateTo(PasswordLogonSetupFragment.class);
            return;
        }
        openTarget(fragment instanceof UpdatePinFragment ? ((UpdatePinFragment) fragment).getActionType() : null, null);
    }

    private static boolean isSsiSetupChosen(FullCredentialFragment fragment) {
        return fragment.ssiSetupSwitch != null && fragment.ssiSetupSwitch.getVisibility() == android.view.View.VISIBLE && fragment.ssiSetupSwitch.isChecked();
    }

    private void showLogonError(SBGError error) {
        String message = error instanceof CompassAuthError ? ((CompassAuthError) error).getMessage() : null;
        new DialogBuilder(this, null).setTitle(getString(R.string.logon_error_title))
                .setMessage(message != null && !message.isEmpty() ? message : getString(R.string.logon_failed_message))
                .create().show();
    }

    /**
     * The quick-logon set-up step chose its credential: the device is registered for it. Where the
     * device has a supported biometric, the set-up asks for it first: the biometric's cipher keeps
     * the password encrypted and the device is registered for the biometric instead; a failed
     * prompt registers nothing and web banking tells of it.
     */
    @Override
    public void onCredentialTypeSelected(final CredentialType credentialType) {
        navigateTo(ProgressFragment.class);
        if (!Biometrics.INSTANCE.isBiometricAvailable(this)) {
            register(credentialType, LogonStep.valueOf(credentialType.name()));
            return;
        }
        preferences().remove(SimplifiedLoginKeys.FINGERPRINT_ENCRYPTION);
        final BiometricType type = Biometrics.INSTANCE.getBiometricType(this);
        askBiometric(type, new Biometrics.BiometricCallback() {
            @Override
            public void onCipherReady(Cipher cipher) {
                Preferences preferences = preferences();
                String password = preferences.getString(SimplifiedLoginKeys.CUSTOMER_PASSWORD_TEMP);
                preferences.remove(SimplifiedLoginKeys.CUSTOMER_PASSWORD_TEMP);
                try {
                    preferences.putString(SimplifiedLoginKeys.FINGERPRINT_PASSCODE, Base64.encodeToString(
                            cipher.doFinal(password.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP));
                } catch (GeneralSecurityException e) {
                    onFailure(Biometrics.BiometricFailureReason.API_FAILURE, null);
                    return;
                }
                preferences.putString(SimplifiedLoginKeys.FINGERPRINT_ENCRYPTION, Base64.encodeToString(cipher.getIV(), Base64.NO_WRAP));
                preferences.putString(SimplifiedLoginKeys.PREF_BIOMETRIC_TYPE, type.name());
                preferences.putString(SimplifiedLoginKeys.PREF_SECURITY_TYPE, SecurityType.BIOMETRIC.name());
                register(CredentialType.FINGERPRINT_PASSWORD, LogonStep.FINGERPRINT_SUCCESS);
            }

            @Override
            public void onFailure(Biometrics.BiometricFailureReason reason, BiometricAuthFailureDetails details) {
                openTarget(null, LogonStep.FINGERPRINT_ERROR);
            }
        });
    }

    /** Registers the device for the credential; web banking confirms the step once registered. */
    private void register(CredentialType credentialType, final LogonStep step) {
        SecurityNumberManager.Companion.startRegistration(this, credentialType, RegistrationType.MOBILE,
                new app.core.QuickLogonHelper.Callback() {
                    @Override
                    public void onSuccess(CredentialType type) {
                        openTarget(null, step);
                    }

                    @Override
                    public void onFailure(SBGError error) {
                        openTarget(null, null);
                    }
                });
    }

    /**
     * Opens what the logon was for and closes the logon screen. Web banking gets the session, as
     * every opener of it does, and the quick-logon step just set up, to confirm it.
     */
    private void openTarget(com.dorrifen.banking.session.stg.constant.ActionType actionType, LogonStep step) {
        LogonType type = requestData.getLogonType();
        if (getCallingActivity() != null) {
            setResult(Activity.RESULT_OK);
        }
        if (type == LogonType.QUICK_PAY) {
            setResult(Activity.RESULT_OK);
        } else if (type == LogonType.QUICK_BALANCE) {
            QuickBalanceUpdater.startSetup(this);
        } else {
            Intent web = new Intent().setClassName(this, WEB_BANKING_ACTIVITY).putExtra("url", Uri.parse(EnvironmentConfig.getURL("kMSiteURL"))
                    .buildUpon().appendQueryParameter("SessionID", SecurityNumberManager.getSessionId()).toString());
            com.dorrifen.banking.session.stg.constant.ActionType action = actionType != null ? actionType : requestData.getActionType();
            if (action != null) {
                web.putExtra("actionType", action);
            }
            if (step != null) {
                web.putExtra("loginStep", step);
            }
            startActivity(web);
        }
        finish();
    }

    private static Preferences preferences() {
        if (PreferencesHelper.preferences == null) {
            PreferencesHelper.preferences = CommonsRegistry.INSTANCE.lookup(Preferences.class);
        }
        return PreferencesHelper.preferences;
    }
}
