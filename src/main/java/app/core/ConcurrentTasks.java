/*
 * Runs a group of SDK tasks together through the tasks map reached via SdkTask. enqueue wraps each
 * task's callback in ConcurrentTasksCallback and marks it CREATED. execute starts each CREATED or
 * FAILURE task with this task's account id and marks it STARTED. Completion is then decided by the
 * callbacks.
 */
package app.core;

import com.evdedex.messaging.TaskExecutionState;

import java.util.Map;

public final class ConcurrentTasks extends SdkTask {
    @Override
    public void execute() {
        ConnectionTimings.concurrentStart = System.currentTimeMillis();

        for (Map.Entry<SdkTask, TaskExecutionState> task : tasks.entrySet()) {
            final SdkTask runnable = task.getKey();
            final TaskExecutionState state = task.getValue();
            synchronized (this) {
                // STARTED and SUCCESS tasks are skipped, so calling execute again retries only new
                // and failed tasks.
                if (state == TaskExecutionState.CREATED ||
                        state == TaskExecutionState.FAILURE) {

                    runnable.accountId = accountId;
                    Logger4.debug(getTaskName(), "Executing task: " +
                            runnable.getTaskName() + " with state: " + state, null);

                    // STARTED is set before execute, so a task that finishes synchronously
                    // overwrites it with SUCCESS or FAILURE rather than being overwritten back to
                    // STARTED.
                    tasks.put(runnable, TaskExecutionState.STARTED);
                    runnable.execute();
                }
            }
        }
    }

    @Override
    public String getTaskName() {
        return ConcurrentTasks.class.getSimpleName();
    }

    public void enqueue(SdkTask task) {
        task.setCallback(new ConcurrentTasksCallback(task, this));
        tasks.put(task, TaskExecutionState.CREATED);
    }
}
