package app.core;

import com.dorrifen.banking.commons.CommonsRegistry;

import org.qualaro.bank.preference.constants.SBGEncryptedPreferenceConstants;

/**
 * Quick balance: balances shown without a logon once the customer has set it up.
 */
public final class QuickBalanceUpdater {
    private QuickBalanceUpdater() {
    }

    /** Quick balance is on while the token that its setup stored is kept. */
    public static boolean isQuickBalanceEnabled() {
        if (PreferencesHelper.preferences == null) {
            PreferencesHelper.preferences = CommonsRegistry.INSTANCE.lookup(Preferences.class);
        }
        return PreferencesHelper.preferences.contains(SBGEncryptedPreferenceConstants.KEY_MM_TOKEN_SECURE);
    }
}
