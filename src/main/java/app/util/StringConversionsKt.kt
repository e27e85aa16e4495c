package app.util

import com.seltafen.base.helper.DateHelper
import com.seltafen.base.utils.MealUnits
import java.util.Calendar
import java.util.Date
import java.util.regex.Pattern

fun String.convertISODate(): Date {
    // A trailing "Z" becomes an explicit zero offset so the "Z" pattern letter can parse it
    val finalTime = this.replace(Pattern.compile("Z$").toRegex(), "-0000")
    val finalCalendar = Calendar.getInstance()
    val finalDate = DateHelper.instance.parseDate(finalTime, "yyyy-MM-dd'T'HH:mm:ss.SSSZ")
    finalCalendar.time = finalDate
    return finalCalendar.time
}

fun String.toMetricUnit(unitModel: MealUnits.MealUnit): Double {
    return MealUnits.instance.normalizeToBase(this.toDouble(), unitModel)
}
