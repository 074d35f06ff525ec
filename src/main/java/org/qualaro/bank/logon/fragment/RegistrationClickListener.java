/*
 * Click handler for the registration link on the full-credential screen. Each click records the
 * LOGIN_REGISTER_ACTION analytics event and then opens the kRegistrationURL address through
 * FullCredentialFragment.openUrl.
 */
package org.qualaro.bank.logon.fragment;

import android.view.View;

import app.core.BaseClickListener;

import org.qualaro.bank.analytic.AnalyticKey;
import org.qualaro.bank.config.EnvironmentConfig;

public final class RegistrationClickListener extends BaseClickListener {

    // Fields
    // ======
    private FullCredentialFragment fragment;

    // Constructors
    // ============
    RegistrationClickListener(FullCredentialFragment credentialFragment) {
        super();
        fragment = credentialFragment;
    }

    // Methods
    // =======
    @Override
    public void onClicked(View view) {
        AnalyticKey.trackAction(AnalyticKey.LOGIN_REGISTER_ACTION);
        FullCredentialFragment.openUrl(fragment, EnvironmentConfig.getURL("kRegistrationURL"));
    }

}
