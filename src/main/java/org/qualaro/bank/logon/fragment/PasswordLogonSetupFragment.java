/*
 * Setup screen that offers the internet password as the logon credential. The resource getters
 * supply its title, action label, description and padlock icon, and applyCredentialType reports
 * INTERNET_PASSWORD to setupListener.
 */
package org.qualaro.bank.logon.fragment;

import com.dorrifen.banking.commons.CommonsRegistry;
import com.dorrifen.banking.session.stg.constant.CredentialType;

import app.core.Logger;
import app.core.LoggerHolder;

import org.banksa.bank.R;

public class PasswordLogonSetupFragment extends AbstractLogonSetupFragment {

    // Constants
    // =========
    private static final String TAG = "PasswordLogonSetupFragment";

    // Methods
    // =======
    @Override
    protected void applyCredentialType() {
        setupListener.onCredentialTypeSelected(CredentialType.INTERNET_PASSWORD);
    }

    @Override
    protected void onChooseAnother() {
        // The Logger is resolved from CommonsRegistry on first use and cached in LoggerHolder;
        // choosing another option only writes a log line here.
        if (LoggerHolder.INSTANCE == null) {
            LoggerHolder.INSTANCE = CommonsRegistry.INSTANCE.lookup(Logger.class);
        }
        LoggerHolder.INSTANCE.info(TAG, "doChooseAnother()");
    }

    @Override
    protected int getTitleRes() {
        return R.string.start_using_password;
    }

    @Override
    protected int getActionLabelRes() {
        return R.string.use_password;
    }

    @Override
    protected int getDescriptionRes() {
        return R.string.ql_password_description;
    }

    @Override
    protected int getIconRes() {
        return R.drawable.ic_padlock;
    }

    @Override
    protected int getSecondaryLabelRes() {
        // 0 is Android's null resource id, so no secondary label resource is supplied.
        return 0;
    }
}
