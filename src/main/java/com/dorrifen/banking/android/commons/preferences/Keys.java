package com.dorrifen.banking.android.commons.preferences;

import com.dorrifen.banking.commons.store.Key;

/**
 * Keys of the app-wide values in the default preference store.
 */
public enum Keys implements Key {
    LAST_UPDATE_KEY("config_last_update"),
    APPLICATION_UNIQUE_ID("application_unique_id"),
    PREF_IS_ROOTED("is_rooted"),
    DEVICE_FINGER_PRINT("device_finger_print"),
    RSA_PRM_CUSTOM_FACT("rsa_prm_custom_fact"),
    CAN_USE_MARKETING_ID_FLAG("can_use_marketing_id"),
    IDC_TIMESTAMP("idc_timestamp");

    /** The store every key here lives in. */
    public static final String STORE = "WBC_Preferences";

    private final String keyName;

    Keys(String keyName) {
        this.keyName = keyName;
    }

    @Override
    public String getStore() {
        return STORE;
    }

    @Override
    public String getName() {
        return keyName;
    }
}
