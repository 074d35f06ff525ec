package app.core;

import com.dorrifen.banking.commons.CommonsRegistry;
import com.dorrifen.banking.commons.util.Version;

import org.qualaro.bank.preference.constants.DefaultSharedPrefConstants;

/**
 * The version of the app that last ran on this device, as the upgrade steps start from.
 */
public final class VersionProvider {

    /** Given when no version was ever recorded: the first release did not record one. */
    private static final String FIRST_VERSION = "1.0";

    private VersionProvider() {
    }

    public static Version currentVersion() {
        if (PreferencesHelper.preferences == null) {
            PreferencesHelper.preferences = CommonsRegistry.INSTANCE.lookup(Preferences.class);
        }
        return new Version(PreferencesHelper.preferences.getStringOrDefault(
                DefaultSharedPrefConstants.KEY_LAST_INSTALLED_VERSION_NAME, FIRST_VERSION));
    }
}
