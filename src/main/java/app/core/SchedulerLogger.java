package app.core;

import com.evdedex.lpappointmentscheduler.logger.LogLevel;

/**
 * Where the appointment scheduler's log lines go.
 */
public interface SchedulerLogger {
    void log(LogLevel logLevel, String message);
}
