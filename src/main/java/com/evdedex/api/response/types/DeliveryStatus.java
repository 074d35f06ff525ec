package com.evdedex.api.response.types;

/**
 * The status an AcceptStatusEvent carries for the sequences it lists.
 */
public enum DeliveryStatus {
    ACCEPT,
    READ,
    SUBMITTED,
    ERROR
}
