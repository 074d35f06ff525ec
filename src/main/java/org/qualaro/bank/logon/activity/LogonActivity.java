package org.qualaro.bank.logon.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.dorrifen.banking.android.logon.preferences.SimplifiedLoginKeys;
import com.dorrifen.banking.commons.CommonsRegistry;
import com.dorrifen.banking.commons.concurrent.Concurrency;
import com.dorrifen.banking.commons.model.SBGError;
import com.dorrifen.banking.services.proxy.ProxyException;
import com.dorrifen.banking.session.stg.constant.CredentialType;
import com.dorrifen.banking.session.stg.constant.LogonType;
import com.dorrifen.banking.session.stg.constant.RegistrationType;

import app.core.BaseActivity;
import app.core.Credential;
import app.core.CustomerNumber;
import app.core.DeviceTrustCheck;
import app.core.DialogBuilder;
import app.core.FullCredential;
import app.core.HostActivity;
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
 * for quick logon starts at its PIN or password step, any other at the full-credential step.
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
        }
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
        if (option == CredentialType.INTERNET_PASSWORD) {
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
            navigateTo(PasswordLogonSetupFragment.class);
            return;
        }
        openTarget(fragment instanceof UpdatePinFragment ? ((UpdatePinFragment) fragment).getActionType() : null);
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

    /** The quick-logon set-up step chose its credential: the device is registered for it. */
    @Override
    public void onCredentialTypeSelected(CredentialType credentialType) {
        navigateTo(ProgressFragment.class);
        SecurityNumberManager.Companion.startRegistration(this, credentialType, RegistrationType.MOBILE,
                new app.core.QuickLogonHelper.Callback() {
                    @Override
                    public void onSuccess(CredentialType type) {
                        openTarget(null);
                    }

                    @Override
                    public void onFailure(SBGError error) {
                        openTarget(null);
                    }
                });
    }

    /** Opens what the logon was for and closes the logon screen. */
    private void openTarget(com.dorrifen.banking.session.stg.constant.ActionType actionType) {
        LogonType type = requestData.getLogonType();
        if (getCallingActivity() != null) {
            setResult(Activity.RESULT_OK);
        }
        if (type == LogonType.QUICK_PAY) {
            setResult(Activity.RESULT_OK);
        } else if (type == LogonType.QUICK_BALANCE) {
            QuickBalanceUpdater.startSetup(this);
        } else {
            Intent web = new Intent().setClassName(this, WEB_BANKING_ACTIVITY)
                    .putExtra("url", EnvironmentConfig.getURL("kMSiteURL"));
            com.dorrifen.banking.session.stg.constant.ActionType action = actionType != null ? actionType : requestData.getActionType();
            if (action != null) {
                web.putExtra("actionType", action);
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
