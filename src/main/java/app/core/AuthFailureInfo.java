/*
 * Immutable record of one authentication failure: the reason, the exception that came with it and
 * an integer status code, any of which may be null.
 */
package app.core;

import com.evdedex.infra.model.types.AuthFailureReason;

public final class AuthFailureInfo {
    public final AuthFailureReason failureReason;
    public final Exception exception;
    public final Integer statusCode;

    public AuthFailureInfo(final AuthFailureReason failureReason, final Exception exception, final Integer statusCode) {
        this.failureReason = failureReason;
        this.exception = exception;
        this.statusCode = statusCode;
    }

    /**
     * Prints each field on its own line; null fields print as "null".
     */
    public final String toString() {
        return "\nfailureReason: " + this.failureReason + ", \nexception: " + this.exception + ", \nstatusCode: " + this.statusCode;
    }
}
