/*
 * Shows a date picker limited to the dates in a CalendarInitInfo extra and returns the chosen
 * start and end as epoch seconds. The user can move between months with a month spinner, a year
 * spinner or by paging the calendar view, and the nested listeners keep those three in step. They
 * share the activity's mutable `calendar`, `months`, `years`, `startDate` and `endDate` fields,
 * which onCreate fills before attaching any listener. Confirm reads the stored seconds into the
 * result, and close cancels. Each lifecycle callback and touch is reported to ActivityTracker
 * before the platform handling runs.
 */
package app.core

import android.content.res.Configuration
import android.os.Bundle
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import app.core.CalendarUtils.getMonthLabel
import app.core.CalendarUtils.getMonthLabels
import app.core.CalendarUtils.getMonthNames
import app.core.CalendarUtils.getYearRange
import app.core.CalendarUtils.toCalendar
import app.core.CalendarUtils.toFormattedDate
import app.core.CalendarUtils.toFormattedDayOfWeek
import com.evdedex.lpdatepicker.Type
import com.evdedex.lpdatepicker.calendar.models.LPICalendarStyleAttributes.DateSelectionMode
import java.util.Calendar
import org.banksa.bank.R

class DatePickerActivity : ThemedActivity() {

    /**
     * Set in onCreate. The nested listeners get a non-null reference through binding!!, so they
     * must only be created after inflation.
     */
    private var binding: DatePickerBinding? = null

    /**
     * Month currently shown. Listeners replace this object (after clamping or paging) as well as
     * mutating it, so they must read activity.calendar each time instead of caching it.
     */
    private lateinit var calendar: Calendar
    /**
     * Epoch seconds written by RangeSelectedListener.onRangeChanged. They stay null until a range
     * is reported and are read by ConfirmClickListener.
     */
    private var startDate: Long? = null
    private var endDate: Long? = null
    /**
     * The month adapter wraps this same list, so code clears and refills it in place and then
     * calls notifyDataSetChanged; reassigning the list would detach it from the spinner.
     */
    private val months: MutableList<String> = ArrayList()
    /**
     * A spinner position is an index into this list, so YearSelectListener maps a position
     * straight to a year value.
     */
    private val years: MutableList<Int> = ArrayList()
    private var title = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        ActivityTracker.trackLifecycle(this, 0)
        super.onCreate(savedInstanceState)

        binding = DatePickerBinding.inflate(layoutInflater)
        setContentView(binding?.root)

        // Without the extra, the else branch cancels and finishes with no view setup.
        if (intent.hasExtra(CALENDAR_INIT_INFO)) {
            val initInfo: CalendarInitInfo =
                intent.getParcelableExtra(CALENDAR_INIT_INFO) ?: run {
                    setResult(RESULT_CANCELED)
                    finish()
                    return
                }

            title = initInfo.title
            binding?.tvHeader?.text = initInfo.headerText

            val minDate = toCalendar(initInfo.minDate)
            val maxDate = toCalendar(initInfo.maxDate)

            // Start on today, clamped to the selectable range
            Calendar.getInstance().run {
                val now = timeInMillis

                // Example: with a range from the start of 2020 to the end of 2021 and now in 2023,
                // now exceeds maxDate, so the picker opens on maxDate.
                calendar = when {
                    now in initInfo.minDate..initInfo.maxDate -> toCalendar(now)
                    now < initInfo.minDate -> toCalendar(initInfo.minDate)
                    now > initInfo.maxDate -> toCalendar(initInfo.maxDate)
                    else -> this
                }
            }

            val monthNames = getMonthNames(this)

            // The spinner entry is found by label text, so every label from getMonthLabels must
            // equal an entry of monthNames for indexOf to match.
            months.addAll(getMonthLabels(minDate, maxDate, calendar, this))
            val monthsAdapter = ArrayAdapter(
                this,
                R.layout.lp_spinner_item,
                months
            )
            binding?.spMonth?.adapter = monthsAdapter
            binding?.spMonth?.isSelected = false
            val currentMonth = calendar.get(Calendar.MONTH)
            val currentMonthLabel = monthNames[currentMonth]
            val currentMonthIndex = months.indexOf(currentMonthLabel)
            binding?.spMonth?.setSelection(currentMonthIndex, true)

            binding?.spMonth?.onItemSelectedListener =
                MonthSelectListener(binding!!, monthNames, this, initInfo)

            years.addAll(getYearRange(minDate, maxDate))
            val yearsAdapter = ArrayAdapter(
                this,
                R.layout.lp_spinner_item,
                years
            )
            binding?.spYear?.adapter = yearsAdapter
            binding?.spYear?.isSelected = false
            val currentYear = calendar.get(Calendar.YEAR)
            // The lookup is by the Int year value, not by position in the whole calendar.
            val currentYearIndex = years.indexOf(currentYear)
            binding?.spYear?.setSelection(currentYearIndex, true)

            binding?.spYear?.onItemSelectedListener =
                YearSelectListener(binding!!, minDate, maxDate, monthsAdapter, this, initInfo)

            // Both the pages the user can visit and the dates they can tap are limited to
            // minDate..maxDate.
            binding?.calendar?.setVisibleMonthRange(minDate, maxDate)
            binding?.calendar?.setSelectableDateRange(minDate, maxDate)
            binding?.calendar?.setCurrentMonth(calendar)
            binding?.calendar?.setSelectMode(DateSelectionMode.FREE_RANGE)
            // A RANGE type allows a free range; every other type allows only a single date.
            binding?.calendar?.setSelectMode(
                when (initInfo.type) {
                    Type.RANGE -> DateSelectionMode.FREE_RANGE
                    else -> DateSelectionMode.SINGLE
                }
            )
            // The listeners get both adapters so they can refresh the spinners after changing the
            // shared lists.
            binding?.calendar?.setCalendarListener(
                RangeSelectedListener(
                    binding!!, minDate, maxDate, monthsAdapter, yearsAdapter, this, initInfo
                )
            )
            binding?.calendar?.setOnPageChangeListener(
                MonthPageChangeListener(
                    binding!!, minDate, maxDate, monthsAdapter, yearsAdapter, this, initInfo
                )
            )

            // Clicks on close and confirm go through ActivityTracker.trackClick, which receives
            // both the view and the listener.
            ActivityTracker.trackClick(
                binding!!.imgClose,
                CancelClickListener(this, initInfo)
            )

            ActivityTracker.trackClick(
                binding!!.btnConfirm,
                ConfirmClickListener(binding!!, this, initInfo)
            )
        } else {
            setResult(RESULT_CANCELED)
            finish()
        }
    }

    class MonthSelectListener(
        private val binding: DatePickerBinding,
        private val monthNames: List<String>,
        private val activity: DatePickerActivity,
        private val initInfo: CalendarInitInfo
    ) : AdapterView.OnItemSelectedListener {
        override fun onItemSelected(
            parent: AdapterView<*>?,
            view: View?,
            position: Int,
            id: Long
        ) {
            // The spinner position is converted to a Calendar month by label. For example, if
            // months starts at the third month name, position 0 gives index 2.
            val index = monthNames.indexOf(activity.months[position])
            val day = activity.calendar.get(Calendar.DAY_OF_MONTH)
            // The day is reset to 1 before the month changes so a lenient Calendar cannot roll
            // over. The old day is then restored, capped at the new month's length, so day 31
            // moved to February 2023 becomes 28.
            activity.calendar.set(Calendar.DAY_OF_MONTH, 1)
            activity.calendar.set(Calendar.MONTH, index)
            activity.calendar.set(
                Calendar.DAY_OF_MONTH,
                minOf(day, activity.calendar.getActualMaximum(Calendar.DAY_OF_MONTH))
            )
            // Only the calendar view is moved; this path does no min/max clamping.
            binding.calendar.setCurrentMonth(activity.calendar)
        }

        override fun onNothingSelected(parent: AdapterView<*>?) {
        }
    }

    class ConfirmClickListener(
        private val binding: DatePickerBinding,
        private val activity: DatePickerActivity,
        private val initInfo: CalendarInitInfo
    ) :
        View.OnClickListener {
        override fun onClick(view: View?) {
            val selectedRange = binding.calendar.d

            // The result is returned only when the calendar's selection has both ends; otherwise
            // the activity finishes as cancelled.
            if (selectedRange.start == null || selectedRange.end == null)
                activity.setResult(RESULT_CANCELED)
            else {
                // Extras are added to the activity's own launching intent, so the result also
                // still carries CALENDAR_INIT_INFO.
                activity.intent.putExtra(RESULT_START_DATE_IN_SECONDS, activity.startDate)
                activity.intent.putExtra(RESULT_END_DATE_IN_SECONDS, activity.endDate)
                activity.setResult(RESULT_OK, activity.intent)
            }
            activity.finish()
        }
    }

    class YearSelectListener(
        private val binding: DatePickerBinding,
        private val minDate: Calendar,
        private val maxDate: Calendar,
        private val monthsAdapter: ArrayAdapter<String>,
        private val activity: DatePickerActivity,
        private val initInfo: CalendarInitInfo
    ) :
        AdapterView.OnItemSelectedListener {
        override fun onItemSelected(
            parent: AdapterView<*>?,
            view: View?,
            position: Int,
            id: Long
        ) {
            // The same day-preserving steps as the month listener apply. For example, 29 Feb 2024
            // moved to 2023 becomes 28 Feb.
            val day = activity.calendar.get(Calendar.DAY_OF_MONTH)
            activity.calendar.set(Calendar.DAY_OF_MONTH, 1)
            activity.calendar.set(Calendar.YEAR, activity.years[position])
            activity.calendar.set(
                Calendar.DAY_OF_MONTH,
                minOf(day, activity.calendar.getActualMaximum(Calendar.DAY_OF_MONTH))
            )
            // 0: inside the range, 1: clamped to minDate, 2: clamped to maxDate
            var clamped = 0
            // A clone is used so later set() calls on activity.calendar cannot change the minDate
            // or maxDate objects shared with the other listeners.
            when {
                activity.calendar.before(minDate) -> {
                    activity.calendar = minDate.clone() as Calendar
                    clamped = 1
                }

                activity.calendar.after(maxDate) -> {
                    activity.calendar = maxDate.clone() as Calendar
                    clamped = 2
                }
            }

            activity.months.clear()
            // The month labels are rebuilt from the new calendar, since the months offered can
            // change with the year.
            activity.months.addAll(getMonthLabels(minDate, maxDate, activity.calendar, activity))
            binding.calendar.setCurrentMonth(activity.calendar)

            // A clamp to minDate selects the first label and a clamp to maxDate the last, so this
            // relies on the label list starting at minDate's month and ending at maxDate's. An
            // unclamped date is looked up by its own label.
            when (clamped) {
                1 -> {
                    binding.spMonth.setSelection(0)
                }

                2 -> {

                    binding.spMonth.setSelection(activity.months.size - 1)
                }

                else -> {
                    binding.spMonth.setSelection(
                        activity.months.indexOf(getMonthLabel(activity.calendar, activity))
                    )
                }
            }

            // The list changed in place, so the adapter must be told to redraw.
            monthsAdapter.notifyDataSetChanged()
        }

        override fun onNothingSelected(parent: AdapterView<*>?) {
        }
    }

    class RangeSelectedListener(
        private val binding: DatePickerBinding,
        private val minDate: Calendar,
        private val maxDate: Calendar,
        private val monthsAdapter: ArrayAdapter<String>,
        private val yearsAdapter: ArrayAdapter<Int>,
        private val activity: DatePickerActivity,
        private val initInfo: CalendarInitInfo
    ) :
        OnRangeSelectedListener {
        override fun onSingleDateSelected(calendar: Calendar) {
        }

        override fun onRangeChanged(startDate: Calendar, endDate: Calendar) {
            // The bottom summary stays hidden until the first range is reported.
            binding.bottomWrapper.visibility = View.VISIBLE

            // Integer division drops the milliseconds: 1700000000999 ms becomes 1700000000 s. Each
            // change overwrites the previous values.
            activity.startDate = startDate.timeInMillis / 1000
            activity.endDate = endDate.timeInMillis / 1000

            when (initInfo.type) {
                // RANGE shows both ends, the end fields and the arrow. Other types show only the
                // start, centred.
                Type.RANGE -> {
                    with(binding) {
                        tvEndDate.visibility = View.VISIBLE
                        tvEndDayOfWeek.visibility = View.VISIBLE
                        imgArrow.visibility = View.VISIBLE

                        tvStartDate.text =
                            startDate.toFormattedDate(
                                activity.getString(R.string.lp_datepicker_date_text_format),
                            activity
                            )
                        tvStartDayOfWeek.text =
                            startDate.toFormattedDayOfWeek(activity)

                        tvEndDate.text =
                            endDate.toFormattedDate(
                                activity.getString(R.string.lp_datepicker_date_text_format),
                            activity
                            )
                        tvEndDayOfWeek.text =
                            endDate.toFormattedDayOfWeek(activity)
                    }
                }

                else -> {
                    with(binding) {
                        tvStartDate.gravity = Gravity.CENTER_HORIZONTAL
                        tvStartDayOfWeek.gravity = Gravity.CENTER_HORIZONTAL

                        tvStartDate.text =
                            startDate.toFormattedDate(
                                activity.getString(R.string.lp_datepicker_date_text_format),
                            activity
                            )
                        tvStartDayOfWeek.text =
                            startDate.toFormattedDayOfWeek(activity)
                    }
                }
            }
        }
    }

    class MonthPageChangeListener(
        private val binding: DatePickerBinding,
        private val minDate: Calendar,
        private val maxDate: Calendar,
        private val monthsAdapter: ArrayAdapter<String>,
        private val yearsAdapter: ArrayAdapter<Int>,
        private val activity: DatePickerActivity,
        private val initInfo: CalendarInitInfo
    ) :
        OnMonthPageChangeListener {
        override fun onPageChanged(calendar: Calendar) {
            // The year check must run before the next line replaces activity.calendar; otherwise
            // it compares the new page with itself and is always false.
            val yearUpdated = calendar.get(Calendar.YEAR) != activity.calendar.get(Calendar.YEAR)
            // A clone is used so the spinner listeners' set() calls cannot change the calendar
            // object passed in by the view.
            activity.calendar = calendar.clone() as Calendar

            // Month labels are rebuilt only when the page crosses into another year.
            if (yearUpdated) {
                activity.months.clear()
                activity.months.addAll(getMonthLabels(minDate, maxDate, activity.calendar, activity))
            }

            // Both spinners are moved to match the page the user swiped to.
            binding.spMonth.setSelection(
                activity.months.indexOf(getMonthLabel(activity.calendar, activity))
            )
            monthsAdapter.notifyDataSetChanged()

            binding.spYear.setSelection(activity.years.indexOf(activity.calendar.get(Calendar.YEAR)))
            yearsAdapter.notifyDataSetChanged()
        }
    }

    class CancelClickListener(
        private val activity: DatePickerActivity,
        private val initInfo: CalendarInitInfo
    ) : View.OnClickListener {
        override fun onClick(view: View?) {
            // Closing follows the same path as any cancel: a RESULT_CANCELED result, then finish.
            activity.cancel()
        }
    }

    private fun cancel() {
        setResult(RESULT_CANCELED)
        finish()
    }

    /**
     * This and the following callbacks report to ActivityTracker before calling super; onResume
     * and configuration changes use dedicated tracker methods.
     */
    override fun onDestroy() {
        ActivityTracker.trackLifecycle(this, 6)
        super.onDestroy()
    }

    override fun onPause() {
        ActivityTracker.trackLifecycle(this, 3)
        super.onPause()
    }

    override fun onRestart() {
        ActivityTracker.trackLifecycle(this, 5)
        super.onRestart()
    }

    override fun onStart() {
        ActivityTracker.trackLifecycle(this, 1)
        super.onStart()
    }

    override fun onStop() {
        ActivityTracker.trackLifecycle(this, 4)
        super.onStop()
    }

    override fun onResume() {
        ActivityTracker.trackResume(this)
        super.onResume()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        ActivityTracker.trackConfigurationChanged(this)
        super.onConfigurationChanged(newConfig)
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Every touch is reported before normal dispatch, and the dispatch result is returned
        // unchanged.
        ActivityTracker.trackTouch(ev)
        return super.dispatchTouchEvent(ev)
    }

    companion object {
        /**
         * The intent key for the launch data; the two result keys below carry epoch seconds.
         */
        const val CALENDAR_INIT_INFO = "CALENDAR_INIT_INFO"
        const val RESULT_START_DATE_IN_SECONDS = "RESULT_START_DATE_IN_SECONDS"
        const val RESULT_END_DATE_IN_SECONDS = "RESULT_END_DATE_IN_SECONDS"
    }
}
