package com.evdedex.api.response.types;

/** Who closed a conversation or dialog. */
public enum CloseReason {
    CONSUMER, AGENT, SYSTEM
}
