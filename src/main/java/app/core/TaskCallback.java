package app.core;

import com.evdedex.messaging.LpError;
import com.evdedex.messaging.TaskType;

/** Told how a connection task ended. */
public interface TaskCallback {
    void onTaskSuccess();

    void onChange(boolean diff);

    void onTaskError(TaskType type, LpError error, Exception e);

    void onTaskErrorWithReason(TaskType type, LpError error, EventMarker reason, Exception e);
}
