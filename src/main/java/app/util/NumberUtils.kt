/*
 * Number and string helpers. They cover display formatting through NumberFormatter, zero padding,
 * unit conversion through MealUnits and feet-and-inches text. They also cover parsing that falls
 * back to a default instead of throwing, and locale-aware decimal rounding. NumberUtils forwards
 * to each of them, with parseInt and toIntOrDefault both mapping to toSafeInt.
 */
package app.util

import com.seltafen.base.utils.MealUnits
import com.seltafen.base.utils.MealUnits.MealUnit
import com.seltafen.base.utils.NumberFormatter
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.text.NumberFormat
import java.util.Locale
import kotlin.math.roundToInt

fun Number.format(): String {
    return NumberFormatter.format(this.toDouble())
}

/**
 * The %d pattern needs an integral receiver, so "%02d" turns 5 into "05", while a Double or Float
 * receiver makes String.format throw.
 */
fun Number.roundTo(digits: Int): String = String.format("%0${digits}d", this)

fun Number.toMetricUnit(unitModel: MealUnit): Double {
    return MealUnits.instance.normalizeToBase(this.toDouble(), unitModel)
}

fun Number.toRequiredUnit(unitModel: MealUnit): Double {
    return MealUnits.instance.multiplyByConversion(this.toDouble(), unitModel)
}

fun Number.toFeetAndInches():String{
    val inches = this.toRequiredUnit(MealUnit.HEIGHT).roundToInt()
    // Example: a value that converts to 70 inches gives 5'10".
    return "${inches / 12}'${inches % 12}\""
}

/**
 * Any text that toInt rejects, such as blanks, spaces, decimals or out-of-range values, returns
 * fallback.
 */
fun String.toSafeInt(fallback: Int = 0): Int {
    return try {
        this.toInt()
    } catch (e: NumberFormatException) {
        fallback
    }
}

fun String.toSafeLong(fallback : Long = 0L): Long {
    return try{
        this.toLong()
    } catch (e: NumberFormatException){
        fallback
    }
}

fun String.parseToDouble() : Double {
    return try {
        // DecimalFormat() follows the default locale's separators and parses the longest valid
        // prefix, so "12abc" gives 12.0. A parse failure or a null result gives 0.0.
        DecimalFormat().parse(this)?.toDouble() ?: 0.0
    } catch (e: Exception) {
        0.0
    }
}

fun formatDecimal(double: Double, decimals: Int): String {
    return try {
        // Round with plain '.' digits so the result can be parsed back before localizing
        val decimalFormatSymbols = DecimalFormatSymbols.getInstance(Locale.US)
        // Example: 3.14159 with 2 decimals formats as "3.14", parses back to 3.14 and then prints
        // in the default locale, for example as 3,14 under a comma locale. The final number
        // instance keeps three fraction digits by default. Any exception yields an empty string.
        val decimalPlaceFormatter = DecimalFormat("0." + "#".repeat(decimals), decimalFormatSymbols)
        val formattedNumber = decimalPlaceFormatter.format(double)
        val parsedNumber = formattedNumber.toDouble()

        NumberFormat.getNumberInstance(Locale.getDefault()).format(parsedNumber)
    } catch (e: Exception) {
        ""
    }

}

// The functions above, called as NumberUtils.f(receiver, ...).
object NumberUtils {
    fun formatNumber(number: Number) = number.format()
    fun zeroPad(number: Number, digits: Int) = number.roundTo(digits)
    fun toMetricUnit(number: Number, unitModel: MealUnit) = number.toMetricUnit(unitModel)
    fun toRequiredUnit(number: Number, unitModel: MealUnit) = number.toRequiredUnit(unitModel)
    fun toFeetAndInches(number: Number) = number.toFeetAndInches()
    fun parseInt(text: String) = text.toSafeInt()
    fun toIntOrDefault(text: String, fallback: Int) = text.toSafeInt(fallback)
    fun toSafeInt(text: String, fallback: Int = 0) = text.toSafeInt(fallback)
    fun toSafeLong(text: String, fallback: Long = 0L) = text.toSafeLong(fallback)
    fun parseToDouble(text: String) = text.parseToDouble()
    fun formatDecimal(double: Double, decimals: Int) = app.util.formatDecimal(double, decimals)
}
