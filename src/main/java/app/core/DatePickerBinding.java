/*
 * Inflates the date picker layout and finds each of its views by id once, in the constructor, so
 * callers use them as final fields. The private constructor leaves inflate as the only way to
 * build one; getRoot gives back the inflated view for the screen to show.
 */
package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.evdedex.lpdatepicker.calendar.views.DateRangeCalendarView;

import org.banksa.bank.R;

/**
 * The views of the date picker screen (layout lp_datepicker_activity).
 */
public final class DatePickerBinding {
    /**
     * The inflated layout's top view; every field below is found beneath it.
     */
    private final View root;
    public final TextView tvHeader;
    public final ImageView imgClose;
    public final Spinner spMonth;
    public final Spinner spYear;
    public final DateRangeCalendarView calendar;
    public final LinearLayout bottomWrapper;
    public final TextView tvStartDate;
    public final TextView tvStartDayOfWeek;
    public final ImageView imgArrow;
    public final TextView tvEndDate;
    public final TextView tvEndDayOfWeek;
    public final Button btnConfirm;

    /**
     * A lookup yields null when the layout has no view of that id, so a renamed id fails later,
     * where the field is used.
     */
    private DatePickerBinding(View root) {
        this.root = root;
        tvHeader = root.findViewById(R.id.lp_datepicker_header);
        imgClose = root.findViewById(R.id.lp_datepicker_close);
        spMonth = root.findViewById(R.id.lp_datepicker_month);
        spYear = root.findViewById(R.id.lp_datepicker_year);
        calendar = root.findViewById(R.id.lp_datepicker_calendar);
        bottomWrapper = root.findViewById(R.id.lp_datepicker_bottom);
        tvStartDate = root.findViewById(R.id.lp_datepicker_start_date);
        tvStartDayOfWeek = root.findViewById(R.id.lp_datepicker_start_day);
        imgArrow = root.findViewById(R.id.lp_datepicker_arrow);
        tvEndDate = root.findViewById(R.id.lp_datepicker_end_date);
        tvEndDayOfWeek = root.findViewById(R.id.lp_datepicker_end_day);
        btnConfirm = root.findViewById(R.id.lp_datepicker_confirm);
    }

    /**
     * With no parent, the layout's root element has its layout_ attributes ignored, since there is
     * nothing to build layout parameters for.
     */
    public static DatePickerBinding inflate(LayoutInflater inflater) {
        return new DatePickerBinding(inflater.inflate(R.layout.lp_datepicker_activity, null, false));
    }

    public View getRoot() {
        return root;
    }
}
