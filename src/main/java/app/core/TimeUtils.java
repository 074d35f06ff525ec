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

    // Conversation changes: how old a brand's last history update may be.
    private static final long STALE_MILLIS = 24 * 60 * 60 * 1000L;

    /** True when the time lies more than a day back. */
    public static boolean isStale(long timestamp) {
        return System.currentTimeMillis() - timestamp > STALE_MILLIS;
    }
}
