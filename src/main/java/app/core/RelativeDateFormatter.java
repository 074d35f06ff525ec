/*
 * Turns a timestamp into a header label. Today and yesterday get localized words; any other day is
 * formatted with the app's lp_date_format pattern through DateFormatHelper.
 */
package app.core;

import android.content.Context;
import android.text.format.DateUtils;

import org.banksa.bank.R;

public final class RelativeDateFormatter {

    public static final String formatRelativeDate(Context context, long j) {
        String str;
        Preconditions.checkNotNullParameter(context, "");
        // DateUtils.isToday reads j as milliseconds in the device's time zone, and today is
        // checked before yesterday.
        if (DateUtils.isToday(j)) {
            str = context.getResources().getString(R.string.lp_today);
            Preconditions.checkNotNullExpressionValue(str, "");
        } else if (DateFormatHelper.isYesterday(j)) {
            str = context.getResources().getString(R.string.lp_yesterday);
            Preconditions.checkNotNullExpressionValue(str, "");
        } else {
            String string = context.getResources().getString(R.string.lp_date_format);
            Preconditions.checkNotNullExpressionValue(string, "");
            str = DateFormatHelper.formatDate(string, 3, j);
            Preconditions.checkNotNullExpressionValue(str, "");
        }
        return str;
    }
}
