/*
 * Generic error handler that takes a monitoring error type and a throwable of type E.
 */
package app.core;

import com.evdedex.monitoring.sdk.callbacks.MonitoringErrorType;

public interface MonitoringErrorCallback<T, E extends Throwable> {
    public void onError(MonitoringErrorType errorType, E e);
}
