package com.evdedex.api.response.types;

/**
 * A conversation's state as the server reports it, plus the local QUEUED and PENDING states of a
 * conversation not yet created on the server.
 */
public enum ConversationState {
    OPEN,
    CLOSE,
    LOCKED,
    PENDING,
    QUEUED
}
