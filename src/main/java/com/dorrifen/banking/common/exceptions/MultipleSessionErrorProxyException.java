package com.dorrifen.banking.common.exceptions;

/**
 * The customer logged on elsewhere: the back end redirected the request to its multiple-sessions
 * page.
 */
public class MultipleSessionErrorProxyException extends SessionErrorProxyException {

    public MultipleSessionErrorProxyException() {
        super("Multiple sessions");
    }
}
