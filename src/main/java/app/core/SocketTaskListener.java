package app.core;

import com.evdedex.messaging.SocketTaskType;

/** Told how a step run after the socket opened ended. */
public interface SocketTaskListener {
    void onTaskFinished();

    void onTaskFailed(SocketTaskType type, Exception e);
}
