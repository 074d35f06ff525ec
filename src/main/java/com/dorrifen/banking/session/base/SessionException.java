package com.dorrifen.banking.session.base;

/**
 * A failure to reach or change the session's records.
 */
public class SessionException extends Exception {

    public SessionException(String message) {
        super(message);
    }
}
