package app.core;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/** Day arithmetic and date formatting for the conversation list's date headers. */
public final class DateFormatHelper {

    private DateFormatHelper() {
    }

    /** Midnight (local time) of the day of the time, in epoch milliseconds. */
    public static long startOfDay(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    public static boolean isYesterday(long time) {
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        return startOfDay(time) == startOfDay(yesterday.getTimeInMillis());
    }

    /**
     * The time in the pattern; an empty pattern falls back to the locale's date format of the
     * style (a java.text.DateFormat style such as DateFormat.SHORT).
     */
    public static String formatDate(String pattern, int style, long time) {
        DateFormat format = pattern == null || pattern.isEmpty()
                ? DateFormat.getDateInstance(style, Locale.getDefault())
                : new SimpleDateFormat(pattern, Locale.getDefault());
        return format.format(time);
    }
}
