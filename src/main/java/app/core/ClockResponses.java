package app.core;

/** Answers about the server's clock. */
public final class ClockResponses {
    private ClockResponses() {
    }

    /** The server's time (ms) when it answered. */
    public static final class Clock {
        public final long currentTime;

        public Clock(long currentTime) {
            this.currentTime = currentTime;
        }
    }
}
