/*
 * Runnable that CsdsTask2 posts to the main handler when the domain map comes back empty; it
 * reports CSDS_ERROR to the task's callback without an exception.
 */
package app.core;

import com.evdedex.monitoring.sdk.callbacks.MonitoringErrorType;

public final class CsdsErrorNotifier implements Runnable {
    private CsdsTask2 task;
    public CsdsErrorNotifier(CsdsTask2 task) {
        this.task = task;
    }
    @Override
    public final void run() {
        CsdsTask2 task = this.task;
        task.callback.onError(MonitoringErrorType.CSDS_ERROR, null);
    }
}
