package com.evdedex.api.response.types;

/**
 * A dialog's state as the server reports it, plus the local QUEUED and PENDING states of a dialog
 * not yet created on the server.
 */
public enum DialogState {
    OPEN,
    CLOSE,
    LOCKED,
    PENDING,
    QUEUED
}
