package app.core;

/** The server's clock minus this device's (ms), from the last GetClock answer; null before. */
public final class TimeOffset {
    public static volatile Number value;

    private TimeOffset() {
    }
}
