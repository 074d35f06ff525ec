package org.qualaro.bank.logon.constant;

/**
 * The logon step that was just set up, passed to web banking (extra "loginStep") so that it
 * confirms it once the page is ready.
 */
public enum LogonStep {
    INTERNET_PASSWORD,
    FINGERPRINT_SUCCESS,
    FINGERPRINT_ERROR,
    SECURITY_NUMBER
}
