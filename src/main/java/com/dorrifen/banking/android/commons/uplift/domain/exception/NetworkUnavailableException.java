/*
 * Checked exception signalling that the network cannot be reached; every constructor passes its
 * message and cause through Preconditions.checkNotNull first.
 */
package com.dorrifen.banking.android.commons.uplift.domain.exception;

import app.core.Preconditions;

public final class NetworkUnavailableException extends Exception {

    public NetworkUnavailableException(String msg, Throwable cause) {
        super(requireParameter(msg), requireParameter(cause));
    }

    public NetworkUnavailableException(String msg) {
        super(requireParameter(msg));
    }

    public NetworkUnavailableException(Throwable cause) {
        super(requireParameter(cause));
    }

    // Runs the null check before the value is handed to the super constructor.
    private static <T> T requireParameter(T value) {
        // Returning the argument lets the check sit inside the super(...) call, which must be the
        // constructor's first statement.
        Preconditions.checkNotNull(value, "");
        return value;
    }
}
