package app.core;

import com.dorrifen.banking.android.logon.preferences.SimplifiedLoginKeys;
import com.dorrifen.banking.commons.CommonsRegistry;

/**
 * The change of the simplified sign-in history flag: records in the preferences that the set-up
 * has been offered, and answers whether the record was written.
 */
public final class HistoryFlagChange implements TriFunction<Object, Object, Object, Boolean> {

    public HistoryFlagChange(Object continuation) {
    }

    @Override
    public Boolean invoke(Object scope, Object unused, Object unused2) {
        if (PreferencesHelper.preferences == null) {
            PreferencesHelper.preferences = CommonsRegistry.INSTANCE.lookup(Preferences.class);
        }
        return PreferencesHelper.preferences.putBoolean(SimplifiedLoginKeys.PREF_SIMPLE_LOGIN_SHOWN, true);
    }
}
