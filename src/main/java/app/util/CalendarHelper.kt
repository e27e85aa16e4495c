/*
 * Singleton of Calendar helpers. The field add, set and copy helpers mutate the calendar passed in
 * and return it. It also has a UTC ISO-8601 formatter, a same-day check and a mutable datePattern
 * string, which is set once from DateHelper.formatNow("yyyyMMdd") and replaced through
 * setDatePattern.
 */
package app.util

import com.seltafen.base.helper.DateHelper
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object CalendarHelper {
    val instance: CalendarHelper
        get() = this


    private var datePattern = DateHelper.formatNow("yyyyMMdd")

    fun addField(calendar: Calendar, field: Int, amount: Int): Calendar = calendar.apply { add(field, amount) }

    fun setField(calendar: Calendar, field: Int, value: Int): Calendar = calendar.apply { set(field, value) }

    /**
     * Reads each listed field from source in the default time zone and writes it into target.
     * Passing YEAR and MONTH copies only those two fields and leaves the others unchanged.
     */
    fun copyFields(target: Calendar, source: Date, vararg fields: Int): Calendar = target.apply {
        val calendar = Calendar.getInstance().apply { time = source }
        fields.forEach { setField(this, it, calendar.get(it)) }
    }

    /**
     * Works on a clone, so the caller's calendar keeps its own time zone. Formatting in UTC always
     * gives a +0000 offset, which is then replaced by Z.
     */
    fun toISODateString(calendar: Calendar): String = with(calendar.clone() as Calendar) {
        val dateFormat =
            SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US)
        dateFormat.timeZone = TimeZone.getTimeZone("UTC")
        timeZone = TimeZone.getTimeZone("UTC")
        val formatted = dateFormat.format(time)
        return formatted.replace("+0000", "Z")
    }

    /**
     * Compares day, month and year as each calendar reports them in its own time zone. Any single
     * mismatch returns false.
     */
    fun isSameDay(cal1: Calendar, cal2: Calendar): Boolean {
        return when {
            cal1.get(Calendar.DAY_OF_MONTH) != cal2.get(Calendar.DAY_OF_MONTH) -> false
            cal1.get(Calendar.MONTH) != cal2.get(Calendar.MONTH) -> false
            cal1.get(Calendar.YEAR) != cal2.get(Calendar.YEAR) -> false
            else -> true
        }
    }

    fun getDatePattern() = datePattern

    fun setDatePattern(selectedDate: String) {
        datePattern = selectedDate
    }
}
