/*
 * Runs a Task from a TimerTask, so a Timer can schedule it after a delay.
 */
package app.core;

import java.util.TimerTask;

/** Runs a request again. */
public final class RetryTask extends TimerTask {
    private final Task task;

    public RetryTask(Task task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.execute();
    }
}
