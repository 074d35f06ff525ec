package app.core;

import java.util.Calendar;

/**
 * Hears the calendar view's selection.
 */
public interface OnRangeSelectedListener {

    void onSingleDateSelected(Calendar calendar);

    /** Both ends of the selection; in single mode they are the same day. */
    void onRangeChanged(Calendar startDate, Calendar endDate);
}
