package com.dorrifen.banking.android.idc.sbg.store;

import com.dorrifen.banking.commons.store.Key;

/**
 * Where digital card details keeps its keys and token: the device key pair (the private key
 * wrapped by the key store's AES key), the ISG and issuer (HSM) public keys, the wrapped customer
 * token.
 */
public enum Keys implements Key {
    PREF_DEVICE_PRIVATE_KEY_DETAILS("idc_device_private_key"),
    PREF_DEVICE_PUBLIC_KEY_DETAILS("idc_device_public_key"),
    PREF_ISG_PUBLIC_KEY_DETAILS("idc_isg_public_key"),
    PREF_IEEK_PUBLIC_KEY_DETAILS("idc_ieek_public_key"),
    PREF_HSM_PUBLIC_KEY_DETAILS("idc_hsm_public_key"),
    PREF_IDC_TOKEN("idc_token");

    private final String keyName;

    Keys(String keyName) {
        this.keyName = keyName;
    }

    @Override
    public String getStore() {
        return "idc_preferences";
    }

    @Override
    public String getName() {
        return keyName;
    }
}
