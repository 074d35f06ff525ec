package com.dorrifen.banking.services.proxy;

/**
 * A request to a back-end service failed: it could not be sent, or its answer was not usable.
 */
public class ProxyException extends Exception {

    public ProxyException(String message) {
        super(message);
    }

    public ProxyException(Throwable cause) {
        super(cause);
    }

    public ProxyException(String message, Throwable cause) {
        super(message, cause);
    }
}
