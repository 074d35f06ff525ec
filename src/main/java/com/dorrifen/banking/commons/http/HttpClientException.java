package com.dorrifen.banking.commons.http;

/**
 * A request that could not be made or whose response could not be read.
 */
public class HttpClientException extends Exception {

    public HttpClientException(String message) {
        super(message);
    }

    public HttpClientException(Throwable cause) {
        super(cause);
    }
}
