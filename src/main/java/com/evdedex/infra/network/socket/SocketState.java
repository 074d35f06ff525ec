package com.evdedex.infra.network.socket;

/** Where a messaging socket stands. */
public enum SocketState {
    INIT, CONNECTING, OPEN, CLOSING, CLOSED, ERROR
}
