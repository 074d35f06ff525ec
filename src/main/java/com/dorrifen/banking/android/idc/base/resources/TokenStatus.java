package com.dorrifen.banking.android.idc.base.resources;

/**
 * The state of the device's customer token as the token request reports it.
 */
public enum TokenStatus {
    NONE,
    ACTIVE,
    EXPIRED;

    /** The status as the request carries it. */
    public String get() {
        return name();
    }
}
