package app.core;

import java.util.Calendar;

/**
 * Hears the calendar view paging to another month.
 */
public interface OnMonthPageChangeListener {

    /** The first day of the month now shown. */
    void onPageChanged(Calendar calendar);
}
