package com.dorrifen.banking.session.stg.exception;

/**
 * Entered credentials that fail the app's own checks; the message is shown to the user.
 */
public class CompassValidationException extends Exception {

    public CompassValidationException(String message) {
        super(message);
    }
}
