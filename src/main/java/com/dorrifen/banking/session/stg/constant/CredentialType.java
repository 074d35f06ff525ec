package com.dorrifen.banking.session.stg.constant;

/**
 * The credential a logon or a quick-logon registration uses. The ordinal is what is stored as the
 * simplified logon option and sent as the registration's logonOption, so the order is fixed.
 */
public enum CredentialType {
    FULL_CREDENTIALS,
    SECURITY_NUMBER,
    INTERNET_PASSWORD,
    FINGERPRINT_PIN,
    FINGERPRINT_PASSWORD
}
