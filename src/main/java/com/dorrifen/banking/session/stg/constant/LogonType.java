package com.dorrifen.banking.session.stg.constant;

/**
 * Where a logon was started from; the logon screen and what follows it depend on it.
 */
public enum LogonType {
    MOBILE_BANKING,
    WELCOME,
    QUICK_BALANCE,
    QUICK_PAY,
    CONTEXTUAL,
    CONNECT
}
