/*
 * Shows whether this device is registered for quick logon and offers the one action that fits that
 * state. Set-up does not register anything here: it opens the logon screen with a request that
 * asks for the quick-logon set-up switch. Turning off calls QuickLogonHelper.deregister and, on
 * success, redraws the state. The state is read again on every resume, so it catches up after a
 * set-up logon returns here. Launcher is the way in, passing the up-button flag through
 * EXTRA_SHOW_UP.
 */
package org.qualaro.bank.logon.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dorrifen.banking.commons.model.SBGError;
import com.dorrifen.banking.session.stg.constant.CredentialType;
import com.dorrifen.banking.session.stg.constant.LogonType;

import java.util.Collections;

import app.core.BaseActivity;
import app.core.QuickLogonHelper;
import app.core.SecurityNumberManager;

import org.banksa.bank.R;
import org.qualaro.bank.logon.model.LogonRequestData;

/**
 * Quick logon on this device: its state, set-up (a logon that offers it) and turning it off
 * (deregistration).
 */
public final class QuickLogonSettingsActivity extends BaseActivity {

    /**
     * When the intent lacks this extra, onCreateActivity reads false, so the toolbar has no up
     * button.
     */
    static final String EXTRA_SHOW_UP = "show_up";

    public static final class Launcher {

        private Launcher() {
        }

        /** Opens the settings; with showUp the toolbar has the up button. */
        public static void launch(Activity activity, boolean showUp) {
            activity.startActivity(new Intent(activity, QuickLogonSettingsActivity.class).putExtra(EXTRA_SHOW_UP, showUp));
        }
    }

    @Override
    protected void onCreateActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_quick_logon_settings);
        setupToolbar(getIntent().getBooleanExtra(EXTRA_SHOW_UP, false));
        // A MOBILE_BANKING logon that carries the "isShowSSISetupSwitchEnabled" parameter; after
        // it, the logon screen opens web banking, not a quick-pay or quick-balance target.
        findViewById(R.id.ql_set_up).setOnClickListener(v -> SecurityNumberManager.startLogon(this,
                new LogonRequestData.Builder().logonType(LogonType.MOBILE_BANKING)
                        .logonBtnTextRes(R.string.logon_to_services)
                        .additionalParams(Collections.singletonMap("isShowSSISetupSwitchEnabled", "true"))
                        .build()));
        findViewById(R.id.ql_turn_off).setOnClickListener(v -> {
            // The progress shown here stays up until deregistration answers; each callback hides
            // it first.
            BaseActivity.showProgress(true, this, null);
            QuickLogonHelper.deregister(new QuickLogonHelper.Callback() {
                @Override
                public void onSuccess(CredentialType credentialType) {
                    BaseActivity.showProgress(false, QuickLogonSettingsActivity.this, null);
                    // Re-reads the registration state, so the buttons match what deregistration
                    // left.
                    showState();
                }

                @Override
                public void onFailure(SBGError error) {
                    BaseActivity.showProgress(false, QuickLogonSettingsActivity.this, null);
                    // On failure the generic error is shown and the screen keeps the state it
                    // already shows.
                    handleError(org.qualaro.bank.logon.model.GenericError.GENERIC_COMPASS, false);
                }
            });
        });
    }

    @Override
    public void onResumeInternal() {
        // Refreshes on each return, for example back from a set-up logon, so the label and buttons
        // follow the current registration.
        showState();
    }

    private void showState() {
        ((TextView) findViewById(R.id.ql_status)).setText(QuickLogonHelper.Labels.getLabelRes(this));
        boolean registered = QuickLogonHelper.isRegistered();
        // Exactly one button is visible: a registered device sees only turn off, an unregistered
        // one only set up.
        findViewById(R.id.ql_set_up).setVisibility(registered ? View.GONE : View.VISIBLE);
        findViewById(R.id.ql_turn_off).setVisibility(registered ? View.VISIBLE : View.GONE);
    }
}
