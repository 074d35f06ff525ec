package app.core;

import java.util.Timer;
import java.util.TimerTask;

/** Runs retries after a delay on its own daemon thread. */
public final class RetryTimer {
    private final Timer timer;

    public RetryTimer(String name) {
        timer = new Timer(name, true);
    }

    public void schedule(TimerTask task, long delayMillis) {
        timer.schedule(task, delayMillis);
    }
}
