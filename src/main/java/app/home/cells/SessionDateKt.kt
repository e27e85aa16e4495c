/*
 * Converts a SessionHomeCell's Firebase Timestamp to a Date, then formats it with
 * DateFormatUtils.toISOString.
 */
package app.home.cells

import app.util.DateFormatUtils
import java.util.Date

fun SessionHomeCell.formatTimestamp(): String {
    val date: Date = date.toDate()
    return DateFormatUtils.toISOString(date)
}
