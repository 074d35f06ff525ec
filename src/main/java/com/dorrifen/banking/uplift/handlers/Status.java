package com.dorrifen.banking.uplift.handlers;

/**
 * The outcome of a call or use case.
 */
public enum Status {
    SUCCESS,
    ERROR
}
