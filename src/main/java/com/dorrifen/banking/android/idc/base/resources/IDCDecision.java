package com.dorrifen.banking.android.idc.base.resources;

/**
 * Why a customer token is asked for: the device has none yet, or its token is to be renewed. The
 * name is sent as the token request's type.
 */
public enum IDCDecision {
    REGISTER,
    RENEW
}
