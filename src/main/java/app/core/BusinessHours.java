package app.core;

import java.time.DayOfWeek;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;

/**
 * The contact centre's business hours as the connect content gives them: "HH:mm-HH:mm" every day,
 * or "Mon-Fri HH:mm-HH:mm" on weekdays only, in Sydney time. No hours means always open.
 */
public final class BusinessHours {
    private static final ZoneId ZONE = ZoneId.of("Australia/Sydney");

    private BusinessHours() {
    }

    public static boolean isOpen(String hours) {
        return isOpen(hours, ZonedDateTime.now(ZONE));
    }

    static boolean isOpen(String hours, ZonedDateTime now) {
        if (hours == null || hours.trim().isEmpty()) {
            return true;
        }
        String times = hours.trim();
        if (times.startsWith("Mon-Fri ")) {
            DayOfWeek day = now.getDayOfWeek();
            if (day == DayOfWeek.SATURDAY || day == DayOfWeek.SUNDAY) {
                return false;
            }
            times = times.substring("Mon-Fri ".length()).trim();
        }
        String[] range = times.split("-");
        LocalTime open = LocalTime.parse(range[0].trim());
        LocalTime close = LocalTime.parse(range[1].trim());
        LocalTime time = now.withZoneSameInstant(ZONE).toLocalTime();
        return !time.isBefore(open) && time.isBefore(close);
    }
}
