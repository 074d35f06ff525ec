package com.dorrifen.banking.session.stg.exception;

/**
 * A request that needs the bank session was made without one.
 */
public class CompassSessionException extends Exception {

    public CompassSessionException(String message) {
        super(message);
    }
}
