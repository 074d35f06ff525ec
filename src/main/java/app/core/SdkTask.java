package app.core;

import com.evdedex.messaging.TaskExecutionState;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One step of the connection chain of an account: execute runs it and tells the callback how it
 * ended. tasks holds the state of the tasks run as a group (ConcurrentTasks).
 */
public abstract class SdkTask implements Task {
    public static final Map<SdkTask, TaskExecutionState> tasks = new ConcurrentHashMap<>();
    public String accountId;
    protected TaskCallback callback;

    public void setCallback(TaskCallback callback) {
        this.callback = callback;
    }

    public abstract String getTaskName();
}
