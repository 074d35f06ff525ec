package app.core;

import com.evdedex.lpappointmentscheduler.logger.LogLevel;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The appointment scheduler's log lines, for whoever subscribed to them.
 */
public final class AppointmentLogs {
    /**
     * A copy-on-write list lets listeners subscribe or unsubscribe while a line is being
     * delivered, since log walks a snapshot; a listener added twice gets each line twice.
     */
    private static final List<SchedulerLogger> LISTENERS = new CopyOnWriteArrayList<>();

    private AppointmentLogs() {
    }

    public static void subscribe(SchedulerLogger listener) {
        LISTENERS.add(listener);
    }

    public static void unsubscribe(SchedulerLogger listener) {
        LISTENERS.remove(listener);
    }

    /**
     * Package-private, so only this package's code, such as the scheduler fragment on a slot pick,
     * emits lines.
     */
    static void log(LogLevel level, String message) {
        for (SchedulerLogger listener : LISTENERS) {
            listener.log(level, message);
        }
    }
}
