package org.qualaro.bank.logon.constant;

/**
 * What logging off does to the user's stored logon option.
 */
public enum ChangeLogonOption {
    /** Forget the stored session. */
    CLEAR
}
