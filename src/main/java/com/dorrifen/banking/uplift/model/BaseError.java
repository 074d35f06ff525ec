package com.dorrifen.banking.uplift.model;

/**
 * The error part of a back-end answer.
 */
public interface BaseError {
}
