/*
 * Receives the outcome of a monitoring request: event data on success, or an error type and
 * exception on failure. It also inherits onError.
 */
package app.core;

import com.evdedex.monitoring.sdk.callbacks.MonitoringErrorType;

public interface MonitoringCallback extends MonitoringErrorCallback<MonitoringEventData, Exception> {

    void onSuccess(MonitoringEventData data);
    void onFailure(MonitoringErrorType errorType, Exception e);
}
