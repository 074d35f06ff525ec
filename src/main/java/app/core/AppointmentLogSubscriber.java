package app.core;

/**
 * Writes the appointment scheduler's log lines to the messaging log under its tag.
 */
public final class AppointmentLogSubscriber {
    public final String tag;
    public final SchedulerLogger listener;

    public AppointmentLogSubscriber(String tag) {
        this.tag = tag;
        this.listener = (level, message) -> Logger4.debug(tag, level + ": " + message, null);
    }
}
