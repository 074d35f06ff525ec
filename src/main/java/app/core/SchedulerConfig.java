package app.core;

/**
 * The appointment scheduler's shared settings: the logger its screens log through.
 */
public final class SchedulerConfig {
    public static final SchedulerConfig instance = new SchedulerConfig();
    public static SchedulerLogger logger;

    private SchedulerConfig() {
    }

    public static void setLogger(SchedulerLogger schedulerLogger) {
        logger = schedulerLogger;
    }
}
