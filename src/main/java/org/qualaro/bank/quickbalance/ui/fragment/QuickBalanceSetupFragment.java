/*
 * Shows the card that invites the user to set up quick balance, unless it was dismissed before.
 * onCreateView reads a stored flag: when it is set, the card is returned hidden and gets no
 * listeners; otherwise the setup button and the close icon share one click handler. The setup
 * button logs an analytics action and starts a quick balance logon. The close icon opens a yes/no
 * dialog whose confirmation is handled by DismissSetupCardCallback, which stores that flag so
 * later views stay hidden.
 */
package org.qualaro.bank.quickbalance.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorrifen.banking.commons.CommonsRegistry;
import com.dorrifen.banking.session.stg.constant.LogonType;

import java.util.HashMap;
import java.util.Map;

import app.core.ActivityTracker;
import app.core.ClickHandler;
import app.core.DialogBuilder;
import app.core.Logger;
import app.core.LoggerHolder;
import app.core.Preferences;
import app.core.PreferencesHelper;
import app.core.SecurityNumberManager;

import org.banksa.bank.R;
import org.qualaro.bank.analytic.AnalyticKey;
import org.qualaro.bank.logon.model.LogonRequestData;
import org.qualaro.bank.preference.constants.DefaultSharedPrefConstants;

public class QuickBalanceSetupFragment extends BaseQBFragment {
    private static final String TAG = "QuickBalanceSetupFragment";

    /**
     * One handler serves both buttons, told apart by view id; any other id is only logged as a
     * warning.
     */
    private ClickHandler clickListener = new ClickHandler() {
        @Override
        public final void onViewClicked(View v) {
            if (v.getId() == R.id.setup_quick_balance) {
                Map<String, Object> params = new HashMap<>();
                params.put("${kaction}", QuickBalanceSetupFragment.this.appString(R.string.logon_to_setup_quick_balance));
                AnalyticKey.trackAction(AnalyticKey.LANDING_HOME_ACTION, params);
                // The logon request carries the quick balance logon type and uses the same string
                // for the button label that was sent to analytics.
                SecurityNumberManager.startLogon(QuickBalanceSetupFragment.this.hostActivity(), new LogonRequestData.Builder().logonType(LogonType.QUICK_BALANCE).logonBtnTextRes(R.string.logon_to_setup_quick_balance).build(), false, -1);
            } else if (v.getId() == R.id.ic_close_setup) {
                QuickBalanceSetupFragment.showDismissDialog(QuickBalanceSetupFragment.this);
            } else {
                // The logger is looked up lazily from the registry and kept in a static holder
                // shared with other code.
                if (LoggerHolder.logger == null) {
                    LoggerHolder.logger = CommonsRegistry.INSTANCE.lookup(Logger.class);
                }
                LoggerHolder.logger.warn(QuickBalanceSetupFragment.TAG, "Unhandled viewId:" + v.getId());
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_qb_setup, container, false);
        DefaultSharedPrefConstants dismissKey = DefaultSharedPrefConstants.KEY_MM_DISMISS_QB;
        if (PreferencesHelper.preferences == null) {
            PreferencesHelper.preferences = CommonsRegistry.INSTANCE.lookup(Preferences.class);
        }
        // A missing flag reads as false, so the card shows on first launch.
        if (PreferencesHelper.preferences.getBoolean(dismissKey, false)) {
            view.setVisibility(View.GONE);
        } else {
            ActivityTracker.setClickListener(view.findViewById(R.id.setup_quick_balance), this.clickListener);
            ActivityTracker.setClickListener(view.findViewById(R.id.ic_close_setup), this.clickListener);
        }
        return view;
    }

    static void showDismissDialog(QuickBalanceSetupFragment fragment) {
        // Confirming is handled by DismissSetupCardCallback, which stores the dismissal flag
        // and hides the card.
        new DialogBuilder(fragment.hostActivity(), new DismissSetupCardCallback(fragment)).setTitle(R.string.remove_qb)
                .setMessageRes(R.string.remove_qb_confirmation).setNegativeButton(R.string.btn_no)
                .setPositiveButton(R.string.btn_yes).create().show();
    }
}
