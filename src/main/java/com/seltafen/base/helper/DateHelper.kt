/*
 * Formats, parses and compares dates given as Date, Calendar or pattern strings, building a fresh
 * SimpleDateFormat in the default locale for each call. Many public functions are aliases that end
 * in format, parse or convertDateFormat, so these three decide the behaviour of the rest. Day
 * arithmetic works in the default time zone, and parsing throws on text that does not fit the
 * pattern.
 */
package com.seltafen.base.helper

import android.text.format.DateUtils
import java.text.DateFormatSymbols
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit

/**
 * Date formatting and parsing by pattern in the default locale. Date keys in the app use the
 * pattern yyyyMMdd; on screen dates read like "05 Jan 2024".
 */
object DateHelper {
    /**
     * The date-key pattern; for example, 5 January 2024 becomes 20240105.
     */
    private const val KEY_PATTERN = "yyyyMMdd"
    private const val DISPLAY_PATTERN = "dd MMM yyyy"

    val instance: DateHelper
        get() = this

    /**
     * A new formatter on every call means no SimpleDateFormat instance is shared between threads.
     */
    fun dateFormat(pattern: String) = SimpleDateFormat(pattern, Locale.getDefault())

    // An empty pattern stands for the key pattern.
    fun getDateFormat(pattern: String) = dateFormat(pattern.ifEmpty { KEY_PATTERN })

    fun format(date: Date, pattern: String): String = dateFormat(pattern).format(date)

    fun format(pattern: String, date: Date): String = format(date, pattern)

    // Now, formatted with the pattern.
    fun format(pattern: String): String = format(Date(), pattern)

    fun formatDate(date: Date, pattern: String): String = format(date, pattern)

    /**
     * A nullable and a non-null Date overload would have the same JVM signature, so this one gets
     * its own JVM name. A null date gives null instead of a string.
     */
    @JvmName("formatNullableDate")
    fun formatDate(date: Date?, pattern: String): String? = date?.let { format(it, pattern) }

    fun formatDate(pattern: String, date: Date): String = format(date, pattern)

    /**
     * The only formatter here that uses the given locale instead of the default one.
     */
    fun formatDate(pattern: String, date: Date, locale: Locale): String = SimpleDateFormat(pattern, locale).format(date)

    fun formatDate(fromPattern: String, toPattern: String, date: String): String = convertDateFormat(fromPattern, toPattern, date)

    // A date key shown as on screen.
    fun formatDate(dateKey: String): String = convertDateFormat(KEY_PATTERN, DISPLAY_PATTERN, dateKey)

    fun formatDateWith(date: Date?, pattern: String) = formatDate(date, pattern)

    fun formatWithLocale(pattern: String, date: Date, locale: Locale) = formatDate(pattern, date, locale)

    fun stringify(date: Date?, pattern: String) = formatDate(date, pattern)

    fun toDateString(date: Date, pattern: String) = format(date, pattern)

    fun getCurrentDate(pattern: String) = format(Date(), pattern)

    fun getCurrentDateString(pattern: String) = format(Date(), pattern)

    fun getCurrentDateTime(pattern: String) = format(Date(), pattern)

    fun formatCurrentDate(pattern: String) = format(Date(), pattern)

    fun formatNow(pattern: String) = format(Date(), pattern)

    fun currentDate(pattern: String) = format(Date(), pattern)

    fun today(pattern: String) = format(Date(), pattern)

    fun now(pattern: String) = format(Date(), pattern)

    fun currentTimeMillis() = System.currentTimeMillis()

    /**
     * SimpleDateFormat.parse throws ParseException when the text does not match the pattern, so a
     * failed parse never reaches the non-null assertion.
     */
    fun parse(date: String, pattern: String): Date = dateFormat(pattern).parse(date)!!

    fun parseDate(date: String, pattern: String): Date = parse(date, pattern)

    // The date string rewritten from one pattern into another; a null date gives "".
    fun convertDateFormat(fromPattern: String, toPattern: String, date: String?): String =
        if (date == null) "" else format(parse(date, fromPattern), toPattern)

    fun convertDate(fromPattern: String, toPattern: String, date: String?) = convertDateFormat(fromPattern, toPattern, date)

    fun convertFormat(fromPattern: String, toPattern: String, date: String?) = convertDateFormat(fromPattern, toPattern, date)

    fun changeDateFormat(fromPattern: String, toPattern: String, date: String?) = convertDateFormat(fromPattern, toPattern, date)

    fun combine(fromPattern: String, toPattern: String, date: String?) = convertDateFormat(fromPattern, toPattern, date)

    // Whole days from date2 to date1 (negative when date1 is earlier).
    fun getDaysDifference(date1: String, date2: String, pattern: String): Int =
        TimeUnit.MILLISECONDS.toDays(localMillis(parse(date1, pattern)) - localMillis(parse(date2, pattern))).toInt()

    /**
     * Adds the zone offset so that whole days are counted on local calendar dates rather than UTC
     * dates.
     */
    private fun localMillis(date: Date): Long = date.time + TimeZone.getDefault().getOffset(date.time)

    // As getDaysDifference; -1 when date2 is missing.
    fun daysBetween(date1: String, date2: String?, pattern: String): Int =
        if (date2 == null) -1 else getDaysDifference(date1, date2, pattern)

    /**
     * Compares the parsed instants, so it is only as precise as the pattern; with yyyyMMdd any two
     * times on the same day are equal.
     */
    fun isSameDate(date1: String, date2: String, pattern: String) = parse(date1, pattern) == parse(date2, pattern)

    /**
     * Compares the calendar dates in the default zone, so two times on the same day match whatever
     * their clock times.
     */
    fun isSameDay(date1: Date, date2: Date) = format(date1, KEY_PATTERN) == format(date2, KEY_PATTERN)

    fun isSameDay(calendar1: Calendar, calendar2: Calendar) = isSameDay(calendar1.time, calendar2.time)

    fun isToday(millis: Long) = DateUtils.isToday(millis)

    /**
     * A time is yesterday if it falls on today once one day is added to it.
     */
    fun isYesterday(millis: Long) = DateUtils.isToday(millis + DateUtils.DAY_IN_MILLIS)

    // Calendar's day-of-week number for an English day name such as "Monday" or "mon"; -1 if none.
    fun getDayOfWeek(day: String): Int {
        val symbols = DateFormatSymbols(Locale.ENGLISH)
        // Calendar numbers SUNDAY as 1 through SATURDAY as 7, which are also the indexes of the
        // symbol arrays. Matching ignores case, so "MON" gives Calendar.MONDAY.
        return (Calendar.SUNDAY..Calendar.SATURDAY).firstOrNull {
            day.equals(symbols.weekdays[it], true) || day.equals(symbols.shortWeekdays[it], true)
        } ?: -1
    }

    /**
     * Changes the passed calendar in place. HOUR_OF_DAY is used so the result is midnight whether
     * the time was AM or PM.
     */
    fun clearTime(calendar: Calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
    }

    /**
     * Calendar.add rolls over months and years; for example, shifting 31 January by 1 day gives 1
     * February, and a negative count goes back.
     */
    fun shiftDate(date: Date, days: Int): Date = Calendar.getInstance().apply {
        time = date
        add(Calendar.DATE, days)
    }.time

    /**
     * Shifts from the date key's midnight in the default zone.
     */
    fun addDays(dateKey: String, days: Int) = shiftDate(parse(dateKey, KEY_PATTERN), days)

    // Full years from the birth date to today.
    fun getAge(dob: String, pattern: String): String {
        val birth = Calendar.getInstance().apply { time = parse(dob, pattern) }
        val today = Calendar.getInstance()
        var age = today.get(Calendar.YEAR) - birth.get(Calendar.YEAR)
        // Compares month and day as one number, month*100+day. With birth on 20 June and today 10
        // March, 210 < 520, so the year difference drops by one.
        if (today.get(Calendar.MONTH) * 100 + today.get(Calendar.DAY_OF_MONTH) <
            birth.get(Calendar.MONTH) * 100 + birth.get(Calendar.DAY_OF_MONTH)
        ) age--
        return age.toString()
    }
}
