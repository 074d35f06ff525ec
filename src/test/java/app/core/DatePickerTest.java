/*
 * Tests DatePickerActivity opened by an intent whose CalendarInitInfo runs from a chosen first
 * day, 1 March 2020 unless given, to 31 March 2020 in the default time zone. A picked range comes
 * back as epoch seconds along with the init info, the calendar title follows month and year picked
 * with the spinners, and closing returns no dates. tapDay clicks the first day cell whose text
 * equals the number and throws an AssertionError when no cell matches. Results are read through
 * Robolectric's activity shadow.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.evdedex.lpdatepicker.Type;
import com.evdedex.lpdatepicker.calendar.views.DateRangeCalendarView;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.banksa.bank.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatePickerTest {

    private static DatePickerActivity open(Type type) {
        return open(type, new GregorianCalendar(2020, Calendar.MARCH, 1));
    }

    private static DatePickerActivity open(Type type, Calendar first) {
        // The range bounds are milliseconds at midnight of each day in the default time zone.
        long min = first.getTimeInMillis();
        long max = new GregorianCalendar(2020, Calendar.MARCH, 31).getTimeInMillis();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DatePickerActivity.class)
                .putExtra(DatePickerActivity.CALENDAR_INIT_INFO, new CalendarInitInfo("Visit", "Pick your dates", min, max, type, "dd/MM/yyyy"));
        return Robolectric.buildActivity(DatePickerActivity.class, intent).setup().get();
    }

    private static void tapDay(DatePickerActivity screen, int day) {
        DateRangeCalendarView calendar = screen.findViewById(R.id.lp_datepicker_calendar);
        // The day cells are taken as the children of the calendar's second child.
        ViewGroup days = (ViewGroup) calendar.getChildAt(1);
        for (int i = 0; i < days.getChildCount(); i++) {
            View cell = days.getChildAt(i);
            if (String.valueOf(day).contentEquals(((TextView) cell).getText())) {
                cell.performClick();
                return;
            }
        }
        throw new AssertionError("no day " + day);
    }

    @Test
    public void aPickedRangeComesBackAsEpochSeconds() {
        DatePickerActivity screen = open(Type.RANGE);
        // The bottom bar with the confirm button stays hidden until a range is picked.
        assertEquals(View.GONE, screen.findViewById(R.id.lp_datepicker_bottom).getVisibility());
        // The later day is tapped first; the result still gives the 10th as start and the 14th as
        // end, so the picker orders the two days.
        tapDay(screen, 14);
        tapDay(screen, 10);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.lp_datepicker_bottom).getVisibility());

        screen.findViewById(R.id.lp_datepicker_confirm).performClick();

        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Intent result = shadowOf(screen).getResultIntent();
        // The expected values are each day's midnight in milliseconds divided by 1000, so whole
        // epoch seconds.
        assertEquals(new GregorianCalendar(2020, Calendar.MARCH, 10).getTimeInMillis() / 1000,
                result.getLongExtra(DatePickerActivity.RESULT_START_DATE_IN_SECONDS, 0));
        assertEquals(new GregorianCalendar(2020, Calendar.MARCH, 14).getTimeInMillis() / 1000,
                result.getLongExtra(DatePickerActivity.RESULT_END_DATE_IN_SECONDS, 0));
        // The init info comes back in the result, so the caller knows which picker type answered.
        CalendarInitInfo info = result.getParcelableExtra(DatePickerActivity.CALENDAR_INIT_INFO);
        assertEquals(Type.RANGE, info.pickerType);
    }

    @Test
    public void aShorterMonthAndYearPickedOnThe31stShowThatMonth() {
        // Today is past the range, so the picker opens on its last day, 31 March 2020.
        DatePickerActivity screen = open(Type.SINGLE, new GregorianCalendar(2019, Calendar.JANUARY, 1));
        ((Spinner) screen.findViewById(R.id.lp_datepicker_month)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        ((Spinner) screen.findViewById(R.id.lp_datepicker_year)).setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        DateRangeCalendarView calendar = screen.findViewById(R.id.lp_datepicker_calendar);
        // The title is the second child of the calendar's first child; with the 31st current,
        // choosing February must still show February 2019.
        TextView title = (TextView) ((ViewGroup) calendar.getChildAt(0)).getChildAt(1);
        assertEquals("February 2019", title.getText().toString());
    }

    @Test
    public void closingSendsNothingBack() {
        DatePickerActivity screen = open(Type.SINGLE);
        // A day is tapped before closing, so the check below shows that a pick is not sent back on
        // close.
        tapDay(screen, 3);

        screen.findViewById(R.id.lp_datepicker_close).performClick();

        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
        Intent result = shadowOf(screen).getResultIntent();
        // The result intent may be null; the assertion only requires that no start date is
        // returned.
        assertFalse(result != null && result.hasExtra(DatePickerActivity.RESULT_START_DATE_IN_SECONDS));
    }
}
