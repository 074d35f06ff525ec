package com.dorrifen.banking.common.exceptions;

/**
 * The bank session timed out: the back end redirected the request to its logon page.
 */
public class SessionTimeoutErrorProxyException extends SessionErrorProxyException {

    public SessionTimeoutErrorProxyException() {
        super("Session timed out");
    }
}
