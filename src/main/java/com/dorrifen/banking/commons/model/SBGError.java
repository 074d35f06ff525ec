package com.dorrifen.banking.commons.model;

/**
 * An error a request or screen reports; screens show the kinds they know and log the rest.
 */
public interface SBGError {
}
