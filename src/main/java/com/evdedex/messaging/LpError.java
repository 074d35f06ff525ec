package com.evdedex.messaging;

/** What went wrong while connecting. */
public enum LpError {
    CSDS, IDP, SOCKET, INVALID_SDK_VERSION, INVALID_CERTIFICATE
}
