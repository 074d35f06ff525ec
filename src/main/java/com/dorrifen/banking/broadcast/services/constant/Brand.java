package com.dorrifen.banking.broadcast.services.constant;

/**
 * The brand a broadcast message is meant for; a message lists the brands by these names.
 */
public enum Brand {
    BSA
}
