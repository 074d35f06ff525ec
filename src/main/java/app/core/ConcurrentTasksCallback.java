/*
 * Per-task callback that records its task's result in the tasks map reached via SdkTask and
 * forwards results to the group's callback. Success is forwarded only when every entry in the map
 * is SUCCESS. Errors are forwarded or suppressed by shouldReportFailure, and onChange is passed
 * straight through.
 */
package app.core;

import com.evdedex.infra.log.FlowTags;
import com.evdedex.infra.model.types.AuthFailureReason;
import com.evdedex.messaging.LpError;
import com.evdedex.messaging.TaskExecutionState;
import com.evdedex.messaging.TaskType;

public final class ConcurrentTasksCallback implements TaskCallback {
    private SdkTask task;
    private ConcurrentTasks manager;

    ConcurrentTasksCallback(SdkTask task, ConcurrentTasks manager) {
        this.task = task;
        this.manager = manager;
    }

    @Override
    public void onTaskSuccess() {
        synchronized (ConcurrentTasksCallback.class) {
            Logger4.debug(manager.getTaskName(), "Finished executing task: " +
                    task.getTaskName(), null);

            SdkTask.tasks.put(task, TaskExecutionState.SUCCESS);

            // Any entry that is not SUCCESS ends the call without reporting. Example: with two
            // SUCCESS and one STARTED, nothing is reported until the third task succeeds.
            for (TaskExecutionState state : SdkTask.tasks.values()) {
                if (state.compareTo(TaskExecutionState.SUCCESS) != 0) {
                    return;
                }
            }

            ConnectionTimings.concurrentEnd = System.currentTimeMillis();
            Logger4.info("AmsConnectionAnalytics", FlowTags.LOGIN, "ConcurrentTasks: task time = " +
                    (ConnectionTimings.concurrentEnd - ConnectionTimings.concurrentStart) + " millis");

            if (manager.callback != null) {
                manager.callback.onTaskSuccess();
            }
        }
    }

    @Override
    public void onChange(boolean diff) {
        if (manager.callback != null) {
            manager.callback.onChange(diff);
        }
    }

    @Override
    public void onTaskError(TaskType type, LpError error, Exception e) {
        Logger4.info(manager.getTaskName(), "Failed to execute task: " + task.getTaskName(), null);

        // A null reason is passed, so only the error code can force this failure to be reported.
        if (shouldReportFailure(error, null)) {
            if (manager.callback != null) {
                manager.callback.onTaskError(type, error, e);
            }
        }

        // FAILURE is recorded after the check, so the check sees the other tasks' states and not
        // this failure.
        SdkTask.tasks.put(task, TaskExecutionState.FAILURE);
    }

    @Override
    public void onTaskErrorWithReason(TaskType type, LpError error, EventMarker reason, Exception e) {
        Logger4.info(manager.getTaskName(), "Failed to execute task: " + task.getTaskName(), null);

        if (shouldReportFailure(error, reason)) {
            if (manager.callback != null) {
                manager.callback.onTaskErrorWithReason(type, error, reason, e);
            }
        }

        SdkTask.tasks.put(task, TaskExecutionState.FAILURE);
    }

    /**
     * Auth-expiry and certificate reasons, and SDK-version and certificate errors, are always
     * reported. Other failures are reported only when no entry is already FAILURE. Example: the
     * first task fails with SOCKET and is reported; a second then fails with CSDS while the first
     * is still FAILURE, so it is suppressed.
     */
    private static boolean shouldReportFailure(LpError error, EventMarker reason) {
        if (reason == AuthFailureReason.USER_EXPIRED ||
                reason == AuthFailureReason.TOKEN_EXPIRED ||
                reason == AuthFailureReason.INVALID_CERTIFICATE ||
                error == LpError.INVALID_SDK_VERSION ||
                error == LpError.INVALID_CERTIFICATE) {
            return true;
        }

        for (TaskExecutionState state : SdkTask.tasks.values()) {
            if (state.compareTo(TaskExecutionState.FAILURE) == 0) {
                return false;
            }
        }
        return true;
    }
}
