/*
 * Turns a service event into main-thread calls on a ResponseHandler. A response carrying errors is
 * parsed into a CompassAuthError and sent through ErrorDispatcher. A response without errors goes
 * to onSuccess. A null response or onFailure dispatches GENERIC_COMPASS. Every outcome is posted
 * through a new Handler on the main looper, so neither the handler nor the error callback runs
 * inside onResponse.
 */
package app.core;

import android.os.Handler;
import android.os.Looper;

import com.dorrifen.banking.commons.transaction.WBGError;
import com.dorrifen.banking.commons.transaction.WBGResponse;
import com.dorrifen.banking.services.event.ServiceEvent;

import java.util.ArrayList;

import org.qualaro.bank.logon.model.CompassAuthError;
import org.qualaro.bank.logon.model.GenericError;

public final class ResponseListener implements ServiceCallback {
    private ErrorCallback errorCallback;
    final ResponseHandler responseHandler;

    public ResponseListener(ResponseHandler responseHandler, ErrorCallback errorCallback) {
        this.responseHandler = responseHandler;
        this.errorCallback = errorCallback;
    }

    @Override public final void onResponse(ServiceEvent object) {
        // The event payload must be a WBGResponse; any other type makes this cast throw.
        final WBGResponse wbgResponse = (WBGResponse) object.getObject();

        if (wbgResponse != null) {
            ArrayList<WBGError> errors = wbgResponse.getErrors();
            // A null or empty error list counts as success.
            if (errors != null && !errors.isEmpty()) {
                Handler handler = new Handler(Looper.getMainLooper());
                CompassAuthError authError = CompassAuthError.parse(errors);
                handler.post(new ErrorDispatcher(responseHandler, authError, errorCallback));
            } else {
                // Captured so the anonymous runnable can reach responseHandler on the main thread.
                final ResponseListener listener = this;
                Handler handler = new Handler(Looper.getMainLooper());
                Runnable runnable = new Runnable() {
                    @Override public final void run() {
                        listener.responseHandler.onSuccess(wbgResponse);
                    }
                };
                handler.post(runnable);
            }
        } else {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new ErrorDispatcher(responseHandler, GenericError.GENERIC_COMPASS, errorCallback));
        }
    }

    @Override public final void onFailure() {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new ErrorDispatcher(responseHandler, GenericError.GENERIC_COMPASS, errorCallback));
    }
}
