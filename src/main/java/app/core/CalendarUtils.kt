package app.core

import android.content.Context
import java.text.DateFormatSymbols
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Month and year lists and date texts for the date picker, in the device's locale.
 */
object CalendarUtils {

    private fun locale(context: Context): Locale = context.resources.configuration.locales[0]

    fun toCalendar(millis: Long): Calendar = Calendar.getInstance().apply { timeInMillis = millis }

    /** The twelve month names, January first. */
    fun getMonthNames(context: Context): List<String> =
        DateFormatSymbols.getInstance(locale(context)).months.take(12)

    fun getMonthLabel(calendar: Calendar, context: Context): String =
        getMonthNames(context)[calendar.get(Calendar.MONTH)]

    /** The names of the months of calendar's year that lie between minDate and maxDate. */
    fun getMonthLabels(minDate: Calendar, maxDate: Calendar, calendar: Calendar, context: Context): List<String> {
        val year = calendar.get(Calendar.YEAR)
        val first = if (year == minDate.get(Calendar.YEAR)) minDate.get(Calendar.MONTH) else Calendar.JANUARY
        val last = if (year == maxDate.get(Calendar.YEAR)) maxDate.get(Calendar.MONTH) else Calendar.DECEMBER
        return getMonthNames(context).subList(first, last + 1)
    }

    fun getYearRange(minDate: Calendar, maxDate: Calendar): List<Int> =
        (minDate.get(Calendar.YEAR)..maxDate.get(Calendar.YEAR)).toList()

    fun Calendar.toFormattedDate(format: String, context: Context): String =
        SimpleDateFormat(format, locale(context)).format(time)

    fun Calendar.toFormattedDayOfWeek(context: Context): String =
        SimpleDateFormat("EEEE", locale(context)).format(time)
}
