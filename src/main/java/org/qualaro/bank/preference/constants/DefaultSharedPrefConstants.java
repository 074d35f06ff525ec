package org.qualaro.bank.preference.constants;

import com.dorrifen.banking.commons.store.Key;

import java.util.Locale;

/**
 * Keys of the app's plain preferences: first-run flags, screens already shown, environment choices.
 * A key is stored under its constant's name without the KEY_ prefix, in lower case.
 */
public enum DefaultSharedPrefConstants implements Key {
    KEY_BANKING_SERVICES_CUSTOM_HOST,
    KEY_BIOCATCH_ENV,
    KEY_BIOCATCH_SERVICES_CUSTOM_HOST,
    KEY_BRANCH_AND_ATM_ENV,
    KEY_BRANCH_AND_ATM_SERVICES_CUSTOM_HOST,
    KEY_CAASPER_ENV,
    KEY_CONNECT_ENV,
    KEY_CONNECT_SERVICES_CUSTOM_HOST,
    KEY_CUSTOM_APP_CAPABILITIES,
    KEY_ENVIRONMENT,
    KEY_FCM_REGISTRATION_TOKEN_SUBMITTED_STATUS,
    KEY_FIRST_SETUP,
    KEY_FIRST_TIME_LAUNCH_AFTER_UPDATE_OR_INSTALL,
    KEY_INIT_LOCAL_CONFIG_FIRST_TIME,
    KEY_IS_ALLOW_QUICK_PAY,
    KEY_IS_BG_LOC_RATIONALE_SHOWN,
    KEY_IS_DISCLAIMER_SHOWN,
    KEY_IS_PROFILE_PIC_SETUP,
    KEY_IS_RSA_PRIMER_SHOWN,
    KEY_LAST_INSTALLED_VERSION_NAME,
    KEY_MM_DISMISS_QB,
    KEY_MM_IS_REGISTRATION_DONE,
    KEY_NEW_NOTIFICATION_ARRIVED,
    KEY_NOTIFICATION_NUMBER_ID,
    KEY_PRODUCTS_SERVICES_CUSTOM_HOST,
    KEY_PRODUCT_ENV,
    KEY_QUICK_BALANCE_TOOLTIP,
    KEY_SAMPLE_SE_ALGO_SPEC_STATUS,
    KEY_TEST_AEM_HOST_NAME;

    /** The store every key here lives in. */
    public static final String STORE = "WBC_Preferences";

    @Override
    public String getStore() {
        return STORE;
    }

    @Override
    public String getName() {
        return name().substring("KEY_".length()).toLowerCase(Locale.ROOT);
    }
}
