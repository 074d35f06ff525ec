package com.dorrifen.banking.android.wbc.trust;

/**
 * The outcome of a trust check; UNKNOWN until the check has run.
 */
public enum TrustStatus {
    TRUSTED,
    UNTRUSTED,
    UNKNOWN
}
