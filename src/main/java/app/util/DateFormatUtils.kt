/*
 * Date formatting helpers. One gives an ISO-8601 string with a numeric offset through DateHelper,
 * and one formats with a pattern in the default locale. A chat variant replaces today's and
 * yesterday's dates with fixed words. DateFormatUtils forwards to these and returns null for a
 * null date.
 */
package app.util

import com.seltafen.base.helper.DateHelper
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

fun Date.toISOString(): String {
    return DateHelper.formatDate("yyyy-MM-dd'T'HH:mm:ss.SSSZ", this, Locale.US)
}

fun Date.getTimeInFormat(format: String): String {
    val formatter = SimpleDateFormat(format, Locale.getDefault())
    val calendar: Calendar = Calendar.getInstance()
    calendar.timeInMillis = this.time
    return formatter.format(calendar.time)
}

fun Date.getTimeInFormatChat(format: String): String {
    return when {
        // Today is checked before yesterday. Any other date falls back to the same pattern
        // formatting that getTimeInFormat uses.
        DateHelper.isToday(this.time) -> "Today"
        DateHelper.isYesterday(this.time) -> "Yesterday"
        else -> {
            val formatter = SimpleDateFormat(format, Locale.getDefault())
            val calendar: Calendar = Calendar.getInstance()
            calendar.timeInMillis = this.time
            formatter.format(calendar.time)
        }
    }
}

// The functions above, called as DateFormatUtils.f(date, ...).
object DateFormatUtils {
    fun toISOString(date: Date) = date.toISOString()
    fun formatTime(date: Date?, format: String) = date?.getTimeInFormat(format)
    fun formatTimeForChat(date: Date?, format: String) = date?.getTimeInFormatChat(format)
}
