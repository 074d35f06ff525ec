package app.core;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;

/** The pools HTTP requests run on, created by their first user. */
public final class ExecutorHolder {
    public static ExecutorService executor;
    public static ScheduledThreadPoolExecutor scheduledExecutor;

    private ExecutorHolder() {
    }
}
