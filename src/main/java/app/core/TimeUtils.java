package app.core;

import java.util.UUID;

/** The messaging layer's clock (local time corrected by the server's offset) and message ids. */
public final class TimeUtils {
    private TimeUtils() {
    }

    /** Now on the server's clock (TimeOffset from GetClock; none counts as zero). */
    public static long currentTime() {
        Number offset = TimeOffset.value;
        return System.currentTimeMillis() + (offset == null ? 0 : offset.longValue());
    }

    /** A new event id for a message the consumer sends. */
    public static String newMessageId() {
        return UUID.randomUUID().toString();
    }
}
