/*
 * Draws one month as a seven-column grid of day cells, which render() rebuilds whenever the shown
 * month, the selectable days or the selection changes. Taps go to pick(), which updates the
 * selection d for the current mode and tells the range listener. The header buttons go to page(),
 * which moves one month within the visible range and tells the page listener. Every Calendar the
 * view stores is cut to midnight, and months to their first day, so comparisons work by whole days
 * and whole months.
 */
package com.evdedex.lpdatepicker.calendar.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdedex.lpdatepicker.calendar.models.LPICalendarStyleAttributes.DateSelectionMode;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import app.core.OnMonthPageChangeListener;
import app.core.OnRangeSelectedListener;
import org.banksa.bank.R;

/**
 * A month of days to pick one date or a range from. Days outside the selectable range cannot be
 * picked; the previous/next buttons page between the months of the visible range.
 */
public final class DateRangeCalendarView extends LinearLayout {

    /** The current selection; the end stays null until a range is complete. */
    public static final class SelectedRange {
        public Calendar start;
        public Calendar end;
    }

    /** The selection, read by the screen on confirm. */
    public final SelectedRange d = new SelectedRange();

    private final TextView monthTitle;
    private final GridLayout days;
    private Calendar visibleStart;
    private Calendar visibleEnd;
    private Calendar selectableStart;
    private Calendar selectableEnd;
    /**
     * This is always the first day of the shown month at midnight; render() clones it for each day
     * cell.
     */
    private Calendar month = startOfMonth(Calendar.getInstance());
    private DateSelectionMode mode = DateSelectionMode.SINGLE;
    private OnRangeSelectedListener rangeListener;
    private OnMonthPageChangeListener pageListener;

    public DateRangeCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout header = new LinearLayout(context);
        Button previous = new Button(context);
        previous.setText("<");
        previous.setOnClickListener(v -> page(-1));
        monthTitle = new TextView(context);
        monthTitle.setGravity(Gravity.CENTER);
        Button next = new Button(context);
        next.setText(">");
        next.setOnClickListener(v -> page(1));
        header.addView(previous);
        header.addView(monthTitle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        header.addView(next);
        addView(header);
        days = new GridLayout(context);
        days.setColumnCount(7);
        addView(days);
        render();
    }

    /**
     * This only bounds paging and does not redraw; the shown month is not moved into the range.
     */
    public void setVisibleMonthRange(Calendar start, Calendar end) {
        visibleStart = startOfMonth(start);
        visibleEnd = startOfMonth(end);
    }

    public void setSelectableDateRange(Calendar start, Calendar end) {
        selectableStart = startOfDay(start);
        selectableEnd = startOfDay(end);
        render();
    }

    /** Shows the month of the given day, without telling the page listener. */
    public void setCurrentMonth(Calendar calendar) {
        // The month is not checked against the visible range, so the view can show a month that
        // the buttons could not page to.
        month = startOfMonth(calendar);
        render();
    }

    /** Clears the selection. */
    public void setSelectMode(DateSelectionMode mode) {
        this.mode = mode;
        d.start = null;
        d.end = null;
        render();
    }

    public void setCalendarListener(OnRangeSelectedListener listener) {
        rangeListener = listener;
    }

    public void setOnPageChangeListener(OnMonthPageChangeListener listener) {
        pageListener = listener;
    }

    private void page(int delta) {
        Calendar target = (Calendar) month.clone();
        target.add(Calendar.MONTH, delta);
        // Both sides are first-of-month values, so this compares whole months: with a visible
        // range of January to March, pressing next on March gives April, which is after the end
        // and is ignored.
        if ((visibleStart != null && target.before(visibleStart)) || (visibleEnd != null && target.after(visibleEnd))) {
            return;
        }
        month = target;
        render();
        if (pageListener != null) {
            // The listener gets a copy, so changing it cannot move the shown month.
            pageListener.onPageChanged((Calendar) month.clone());
        }
    }

    private void pick(Calendar day) {
        // Single mode sets start and end to the same day and reports it both as a single date and
        // as a one-day range.
        if (mode == DateSelectionMode.SINGLE) {
            d.start = day;
            d.end = day;
            if (rangeListener != null) {
                rangeListener.onSingleDateSelected(day);
                rangeListener.onRangeChanged(day, day);
            }
        } else if (d.start == null || d.end != null) {
            // A first tap, or a tap after a complete range, starts a new range.
            d.start = day;
            d.end = null;
            if (rangeListener != null) {
                rangeListener.onSingleDateSelected(day);
            }
        } else {
            // A second tap on an earlier day swaps the two so start never comes after end: a start
            // on the 10th and a tap on the 5th give the 5th to the 10th. A tap on the start day
            // itself gives a one-day range.
            if (day.before(d.start)) {
                d.end = d.start;
                d.start = day;
            } else {
                d.end = day;
            }
            if (rangeListener != null) {
                rangeListener.onRangeChanged(d.start, d.end);
            }
        }
        render();
    }

    private void render() {
        monthTitle.setText(new SimpleDateFormat("MMMM yyyy", getResources().getConfiguration().getLocales().get(0)).format(month.getTime()));
        days.removeAllViews();
        // Blank cells before day 1 place it under its weekday column, counted from the locale's
        // first day of the week. A month that starts on Wednesday (4) gets (4 - 1 + 7) % 7 = 3
        // blanks when Sunday (1) comes first, and 2 blanks when Monday (2) comes first.
        int leading = (month.get(Calendar.DAY_OF_WEEK) - month.getFirstDayOfWeek() + 7) % 7;
        for (int i = 0; i < leading; i++) {
            days.addView(new TextView(getContext()));
        }
        int count = month.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int dayOfMonth = 1; dayOfMonth <= count; dayOfMonth++) {
            Calendar day = (Calendar) month.clone();
            day.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            TextView cell = new TextView(getContext());
            cell.setText(String.valueOf(dayOfMonth));
            cell.setGravity(Gravity.CENTER);
            // The check is inclusive at both ends: each day and both bounds sit at midnight, so
            // the last selectable day still passes !after. A null bound leaves that side open.
            boolean selectable = (selectableStart == null || !day.before(selectableStart))
                    && (selectableEnd == null || !day.after(selectableEnd));
            cell.setEnabled(selectable);
            if (selectable) {
                // Each cell keeps its own clone, so pick() gets exactly the tapped day, already at
                // midnight.
                cell.setOnClickListener(v -> pick(day));
            }
            if (isSelected(day)) {
                cell.setBackgroundResource(R.color.lp_datepicker_selected_day);
            }
            days.addView(cell);
        }
    }

    private boolean isSelected(Calendar day) {
        if (d.start == null) {
            return false;
        }
        // A range still waiting for its end highlights only its start day; equals matches because
        // both values come from clones of the same month at midnight.
        if (d.end == null) {
            return day.equals(d.start);
        }
        // A complete range highlights every day from start to end, inclusive.
        return !day.before(d.start) && !day.after(d.end);
    }

    /**
     * This works on a clone, so the caller's Calendar keeps its time of day.
     */
    private static Calendar startOfDay(Calendar calendar) {
        Calendar day = (Calendar) calendar.clone();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day;
    }

    private static Calendar startOfMonth(Calendar calendar) {
        Calendar first = startOfDay(calendar);
        first.set(Calendar.DAY_OF_MONTH, 1);
        return first;
    }
}
