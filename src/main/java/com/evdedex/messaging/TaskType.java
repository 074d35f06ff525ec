package com.evdedex.messaging;

/** The connection step that failed. */
public enum TaskType {
    CSDS, IDP, VERSION, OPEN_SOCKET, CLOSING_SOCKET, INVALID_CERTIFICATE
}
