/*
 * Formats times for display with SimpleDateFormat in a given locale. formatDate reads its
 * timestamp as seconds and falls back to "MMMM dd, yyyy" when the pattern is empty or rejected.
 * formatDateRange reads both times as milliseconds and builds a date line followed by a start time
 * or a time range. The appointment handler uses formatDateRange for its message text.
 */
package app.core;

import android.text.TextUtils;

import com.evdedex.infra.errors.ErrorCode;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class DateStringUtils {
    /**
     * A stateless holder; every method is static, so callers never need this instance.
     */
    public static final DateStringUtils instance = new DateStringUtils();
    private static final String defaultDatePattern = "MMMM dd, yyyy";
    private static final String logTag = "MessagingUI.StringUtils";

    private DateStringUtils() {
    }

    public static String formatDate(long timestamp, String pattern, Locale locale) {
        Preconditions.checkNotNullParameter(pattern, "");
        Preconditions.checkNotNullParameter(locale, "");
        if (TextUtils.isEmpty(pattern)) {
            Preconditions.checkNotNullParameter(locale, "");
            // Seconds become milliseconds for Date, e.g. 86400 is one day after the epoch.
            Date date = new Date(timestamp * 1000);
            String format = new SimpleDateFormat(defaultDatePattern, locale).format(date);
            Preconditions.checkNotNullExpressionValue(format, "");
            return format;
        }
        Date date2 = new Date(timestamp * 1000);
        SimpleDateFormat simpleDateFormat = null;
        try {
            simpleDateFormat = new SimpleDateFormat(pattern, locale);
        } catch (Exception e) {
            Logger4 logger42 = Logger4.instance;
            Logger4.error(logTag, ErrorCode.ERR_00000160, String.valueOf(e.getMessage()), e);
            simpleDateFormat = new SimpleDateFormat(defaultDatePattern, locale);
        }
        String format2 = simpleDateFormat.format(date2);
        Preconditions.checkNotNullExpressionValue(format2, "");
        return format2;
    }

    public static String formatDateRange(long startTime, long endTime, String datePattern, String timePattern, Locale locale) {
        Preconditions.checkNotNullParameter(datePattern, "");
        Preconditions.checkNotNullParameter(timePattern, "");
        Preconditions.checkNotNullParameter(locale, "");
        StringBuilder sb = new StringBuilder();
        // Unlike formatDate, startTime here is already in milliseconds and is not multiplied.
        sb.append(new SimpleDateFormat(datePattern, locale).format(new Date(startTime)));
        sb.append("\n");
        sb.append(new SimpleDateFormat(timePattern, locale).format(new Date(startTime)));
        // An end time of zero or less gives just "date\nstart", without " - end".
        if (endTime > 0) {
            sb.append(" - ");
            sb.append(new SimpleDateFormat(timePattern, locale).format(new Date(endTime)));
        }
        String sb2 = sb.toString();
        Preconditions.checkNotNullExpressionValue(sb2, "");
        return sb2;
    }
}
