/*
 * Handles the "yes" choice of the dialog that removes the quick balance setup card. On confirm it
 * saves the dismissal flag that QuickBalanceSetupFragment reads when it builds its view, hides the
 * card already on screen, and records the action in analytics.
 */
package org.qualaro.bank.quickbalance.ui.fragment;

import com.dorrifen.banking.commons.CommonsRegistry;

import java.util.HashMap;
import java.util.Map;

import app.core.DialogCallback;
import app.core.Preferences;
import app.core.PreferencesHelper;
import app.core.ViewHelper;

import org.banksa.bank.R;
import org.qualaro.bank.analytic.AnalyticKey;
import org.qualaro.bank.preference.constants.DefaultSharedPrefConstants;

final class DismissSetupCardCallback extends DialogCallback {
    private QuickBalanceSetupFragment fragment;

    DismissSetupCardCallback(QuickBalanceSetupFragment quickBalanceSetupFragment) {
        this.fragment = quickBalanceSetupFragment;
    }

    @Override
    public final void onConfirm() {
        DefaultSharedPrefConstants dismissKey = DefaultSharedPrefConstants.KEY_MM_DISMISS_QB;
        // The preferences holder is filled lazily from the registry on first use, so this check
        // has to stay before the write.
        if (PreferencesHelper.preferences == null) {
            PreferencesHelper.preferences = CommonsRegistry.INSTANCE.lookup(Preferences.class);
        }
        PreferencesHelper.preferences.putBoolean(dismissKey, true);
        ViewHelper.hide(this.fragment.hostActivity().findViewById(R.id.quick_balance_setup_card));
        Map<String, Object> params = new HashMap<>();
        String kaction = this.fragment.appString(R.string.dismiss_quick_balance_setup);
        params.put("${kaction}", kaction);
        AnalyticKey.trackAction(AnalyticKey.LANDING_HOME_ACTION, params);
    }
}
