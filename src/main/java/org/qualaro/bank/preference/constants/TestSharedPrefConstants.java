package org.qualaro.bank.preference.constants;

import com.dorrifen.banking.commons.store.Key;

import java.util.Locale;

/**
 * Keys of the switches kept for testing the app (features that can be turned off on a test
 * device). A key is stored under its constant's name without the KEY_ prefix, in lower case.
 */
public enum TestSharedPrefConstants implements Key {
    KEY_IS_AEM_TILE_ENABLED;

    /** The store every key here lives in. */
    public static final String STORE = "WBC_Test_Preferences";

    @Override
    public String getStore() {
        return STORE;
    }

    @Override
    public String getName() {
        return name().substring("KEY_".length()).toLowerCase(Locale.ROOT);
    }
}
