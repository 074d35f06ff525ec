/*
 * Runs on the main thread and offers an error to the ResponseHandler first. An error the handler
 * does not consume is passed to the ErrorCallback through another main-thread post.
 */
package app.core;

import com.dorrifen.banking.commons.model.SBGError;

import org.qualaro.bank.logon.model.CompassAuthError;
import org.qualaro.bank.logon.model.GenericError;

final class ErrorDispatcher implements Runnable {
    private ResponseHandler responseHandler;
    private SBGError error;
    private ErrorCallback callback;

    ErrorDispatcher(ResponseHandler responseHandler, SBGError error, ErrorCallback callback) {
        this.responseHandler = responseHandler;
        this.error = error;
        this.callback = callback;
    }

    @Override public final void run() {
        // Errors the handler does not consume go to the error callback
        if (!this.responseHandler.handleError(this.error)) {
            // An auth error is passed on as is, and any other error becomes GENERIC_COMPASS. A
            // handler returning false for GENERIC_COMPASS therefore reports GENERIC_COMPASS.
            SBGError reported = this.error instanceof CompassAuthError ? this.error : GenericError.GENERIC_COMPASS;
            CompassResponses.postError(this.callback, reported);
        }
    }
}
