package org.qualaro.bank.config;

import com.dorrifen.banking.commons.CommonsRegistry;

import java.util.Locale;

import app.core.AppContextProvider;
import app.core.ConfigHolder;
import app.core.ConfigSource;
import app.core.Preferences;
import app.core.PreferencesHelper;

import org.qualaro.bank.preference.constants.DefaultSharedPrefConstants;

/**
 * The banking environments the app can talk to. The chosen one is stored as its ordinal under
 * KEY_ENVIRONMENT; CUSTOM and STUB use the host stored under KEY_BANKING_SERVICES_CUSTOM_HOST
 * (STUB being the local stand-in back end).
 */
public enum EnvironmentConfig {
    SIT("sit01.banking.brandthree.example"),
    E2E("uat01.banking.brandthree.example"),
    PRKOG("prkog.banking.brandthree.example"),
    PSUP("psup.banking.brandthree.example"),
    VP1("vp1.banking.brandthree.example"),
    VP3("vp3.banking.brandthree.example"),
    WSDC("wsdc.banking.brandthree.example"),
    PROD("banking.brandthree.example"),
    CUSTOM(null),
    STUB(null);

    private final String host;

    EnvironmentConfig(String host) {
        this.host = host;
    }

    /** Name of this environment's config file, in the assets and in the files directory. */
    public String getConfigFile() {
        return "config_" + name().toLowerCase(Locale.ROOT) + ".xml";
    }

    /** The environment at this ordinal, or null for an index out of range. */
    public static EnvironmentConfig fromIndex(int index) {
        EnvironmentConfig[] values = values();
        return index >= 0 && index < values.length ? values[index] : null;
    }

    /**
     * The stored environment. With none stored (or an unknown index), production builds use PROD
     * and the others SIT.
     */
    public static EnvironmentConfig getCurrentEnvironment() {
        if (PreferencesHelper.preferences == null) {
            PreferencesHelper.preferences = CommonsRegistry.INSTANCE.lookup(Preferences.class);
        }
        EnvironmentConfig current = fromIndex(
                PreferencesHelper.preferences.getInt(DefaultSharedPrefConstants.KEY_ENVIRONMENT, -1));
        if (current == null) {
            current = (AppContextProvider.current().flags & 1) <= 0 ? SIT : PROD;
        }
        return current;
    }

    /** Whether the current banking environment is the local stand-in. */
    public static boolean isStub(boolean banking) {
        return getCurrentEnvironment() == STUB;
    }

    /**
     * The current banking host as a URL: https://host for a listed environment, the stored host
     * as typed for CUSTOM and STUB.
     */
    public static String getHostURL() {
        EnvironmentConfig current = getCurrentEnvironment();
        if (current.host == null) {
            if (PreferencesHelper.preferences == null) {
                PreferencesHelper.preferences = CommonsRegistry.INSTANCE.lookup(Preferences.class);
            }
            return PreferencesHelper.preferences.getStringOrDefault(
                    DefaultSharedPrefConstants.KEY_BANKING_SERVICES_CUSTOM_HOST, "");
        }
        return "https://" + current.host;
    }

    public static String getHostURL(boolean banking) {
        return getHostURL();
    }

    /** The current host followed by the path the config holds for the key. */
    public static String getURL(String key) {
        if (ConfigHolder.config == null) {
            ConfigHolder.config = CommonsRegistry.INSTANCE.lookup(ConfigSource.class);
        }
        return getHostURL() + ConfigHolder.config.getStringOrDefault(key, "");
    }
}
