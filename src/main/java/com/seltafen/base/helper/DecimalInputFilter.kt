package com.seltafen.base.helper

import android.text.InputFilter
import android.text.Spanned

/**
 * Keeps a number field to at most [maxIntegerDigits] digits before the point, [maxFractionDigits]
 * after it and a value no greater than [maxValue]; an edit that breaks one of them is refused.
 */
class DecimalInputFilter(
    private val maxIntegerDigits: Int,
    private val maxFractionDigits: Int,
    private val maxValue: Double
) : InputFilter {

    private val pattern = Regex(
        if (maxFractionDigits > 0) "\\d{0,$maxIntegerDigits}(\\.\\d{0,$maxFractionDigits})?"
        else "\\d{0,$maxIntegerDigits}"
    )

    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        val result = dest.substring(0, dstart) + source.subSequence(start, end) + dest.substring(dend)
        if (!pattern.matches(result)) return dest.subSequence(dstart, dend)
        val value = result.toDoubleOrNull() ?: return null
        return if (value > maxValue) dest.subSequence(dstart, dend) else null
    }
}
