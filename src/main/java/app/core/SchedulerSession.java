package app.core;

/**
 * An open appointment scheduler screen.
 */
public interface SchedulerSession {
    void close();
}
