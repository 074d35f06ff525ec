package com.dorrifen.banking.common.exceptions;

import com.dorrifen.banking.services.proxy.ProxyException;

/**
 * A request failed because the bank session is no longer usable.
 */
public class SessionErrorProxyException extends ProxyException {

    public SessionErrorProxyException(String message) {
        super(message);
    }
}
