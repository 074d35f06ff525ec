/*
 * Packages a failed monitoring request as a Runnable, so its failure callback runs on whichever
 * thread executes it.
 */
package app.core;

import com.evdedex.monitoring.sdk.callbacks.MonitoringErrorType;

public final class MonitoringErrorNotifier implements Runnable {

    public MonitoringErrorNotifier(EngagementRequest request, MonitoringErrorType monitoringErrorType, Exception ex) {
        this.target = request;
        this.errorType = monitoringErrorType;
        this.exception = ex;
    }

    @Override
    public final void run() {
        EngagementRequest request = this.target;
        MonitoringErrorType errorType = this.errorType;
        Exception exception = this.exception;
        // The request and the error type are null-checked before use, but the exception is passed
        // on unchecked and may be null. The failure goes to request.callback.onFailure, not to
        // onError.
        Preconditions.checkNotNullParameter(request, "");
        Preconditions.checkNotNullParameter(errorType, "");
        request.callback.onFailure(errorType, exception);
    }

    private MonitoringErrorType errorType;
    private Exception exception;
    private EngagementRequest target;
}
