package com.dorrifen.banking.services.repository;

/**
 * A repository call failed; the cause is the proxy's or the parser's failure.
 */
public class RepositoryException extends Exception {

    public RepositoryException(String message) {
        super(message);
    }

    public RepositoryException(Throwable cause) {
        super(cause);
    }
}
