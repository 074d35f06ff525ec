package org.qualaro.bank.preference.constants;

import com.dorrifen.banking.commons.store.Key;

import java.util.Locale;

/**
 * Keys of the app's encrypted preferences: tokens, session and logon settings.
 * A key is stored under its constant's name without the KEY_ prefix, in lower case.
 */
public enum SBGEncryptedPreferenceConstants implements Key {
    KEY_APP_VERSION_CODE,
    KEY_CONNECT_SESSION_ID,
    KEY_FCM_REGISTRATION_TOKEN,
    KEY_GET_CASH_TOKEN,
    KEY_IS_SHOW_CONNECT_TAB,
    KEY_IS_SHOW_HOME_TAB,
    KEY_IS_SHOW_PRODUCTS_TAB,
    KEY_MM_TOKEN_SECURE,
    KEY_SHOW_ON_BOARDING,
    KEY_SLKEY_SECURITY_NUM_LENGTH,
    KEY_SLKEY_SIMPLIFIED_LOGON_OPTION;

    /** The store every key here lives in. */
    public static final String STORE = "49B3F4A1";

    @Override
    public String getStore() {
        return STORE;
    }

    @Override
    public String getName() {
        return name().substring("KEY_".length()).toLowerCase(Locale.ROOT);
    }
}
