/*
 * Passes a use case's status, data and error on to ApiResult unchanged; it adds only an empty
 * Companion instance.
 */
package app.core;

import com.dorrifen.banking.uplift.handlers.Status;

/**
 * A use case's outcome.
 */
public final class UseCaseResult<T> extends ApiResult<T> {
    public static final Companion Companion = new Companion();

    public UseCaseResult(Status status, T data, ApiError error) {
        super(status, data, error);
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
