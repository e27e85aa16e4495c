/*
 * Rounds a double to at most one decimal place, then formats it with the default locale's
 * grouping. For example, 1234.56 becomes "1,234.6" in a US locale. Any exception returns an empty
 * string.
 */
package com.seltafen.base.utils

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.text.NumberFormat
import java.util.Locale

object NumberFormatter {
    fun format(number: Number): String = try {
        val decimalFormat = DecimalFormat("0.#", DecimalFormatSymbols.getInstance(Locale.ROOT))
        val parsedNumber = decimalFormat.format(number).toDouble()
        NumberFormat.getNumberInstance(Locale.getDefault()).format(parsedNumber)
    } catch (e: Exception) {
        ""
    }

}
