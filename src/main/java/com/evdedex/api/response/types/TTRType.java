package com.evdedex.api.response.types;

/** A conversation's time-to-respond type: normal, or marked urgent by the consumer. */
public enum TTRType {
    NORMAL, URGENT
}
