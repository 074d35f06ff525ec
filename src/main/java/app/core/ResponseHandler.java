/*
 * Receives the success result; returning true from handleError consumes an error, and the default
 * false passes it on.
 */
package app.core;

import com.dorrifen.banking.commons.model.SBGError;

public abstract class ResponseHandler<T> {
    public boolean handleError(final SBGError error) {
        return false;
    }

    public abstract void onSuccess(T response);
}
