/*
 * Login security methods a user can have, with NOT_SET_UP meaning none chosen.
 */
package com.dorrifen.banking.android.logon.util;

public enum SecurityType {
    NOT_SET_UP,
    BIOMETRIC,
    PIN,
    PASSWORD,
    CUSTOMER_ID_AND_PASSWORD
}
