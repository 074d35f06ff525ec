/*
 * Runnable that CsdsTask2 posts to the main handler when the CSDS domain request fails. It hands
 * CSDS_ERROR, with the captured exception, to the task's callback on that handler's thread.
 */
package app.core;

import com.evdedex.monitoring.sdk.callbacks.MonitoringErrorType;

public final class CsdsFailureNotifier implements Runnable {
    private CsdsTask2 task;
    private Exception error;
    public CsdsFailureNotifier(CsdsTask2 csdsTask, Exception error) {
        this.task = csdsTask;
        this.error = error;
    }
    @Override
    public final void run() {
        CsdsTask2 task = this.task;
        Exception error = this.error;
        task.callback.onError(MonitoringErrorType.CSDS_ERROR, error);
    }
}
