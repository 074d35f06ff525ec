package org.telratro.morello.util;

import com.dorrifen.banking.commons.CommonsRegistry;

import app.core.AppContextProvider;
import app.core.Preferences;
import app.core.PreferencesHelper;

import org.qualaro.bank.preference.constants.DefaultSharedPrefConstants;

/**
 * The BioCatch environment, stored by name under KEY_BIOCATCH_ENV.
 */
public final class BioCatchEnvironmentSetting {

    public enum BioCatchEnv {
        CUSTOM, TEST, PROD
    }

    public static final BioCatchEnvironmentSetting Companion = new BioCatchEnvironmentSetting();

    private BioCatchEnvironmentSetting() {
    }

    /** The stored environment name; without one, PROD for production builds and TEST otherwise. */
    public static String getEnvironment() {
        if (PreferencesHelper.preferences == null) {
            PreferencesHelper.preferences = CommonsRegistry.INSTANCE.lookup(Preferences.class);
        }
        String fallback = AppContextProvider.current().isProduction() ? BioCatchEnv.PROD.name() : BioCatchEnv.TEST.name();
        return PreferencesHelper.preferences.getStringOrDefault(DefaultSharedPrefConstants.KEY_BIOCATCH_ENV, fallback);
    }
}
