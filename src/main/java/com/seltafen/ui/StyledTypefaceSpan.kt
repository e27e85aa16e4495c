/*
 * Applies a given Typeface to text, faking bold and italic when the paint's previous style had
 * them but the new typeface lacks them.
 */
package com.seltafen.ui

import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.Typeface.BOLD
import android.graphics.Typeface.ITALIC
import android.text.TextPaint
import android.text.style.TypefaceSpan

class StyledTypefaceSpan(family: String, newType: Typeface) : TypefaceSpan(family) {
    private val typeface: Typeface = newType

    private fun applyTypeface(paint: Paint, typeface: Typeface) {
        val oldStyle = paint.typeface?.style ?: 0
        // Keeps the style bits present before but missing in the new typeface. For example, old
        // BOLD_ITALIC with a NORMAL typeface leaves both bits set, so both are faked.
        val toApply = oldStyle and typeface.style.inv()

        if ((toApply and BOLD) != 0) {
            paint.isFakeBoldText = true
        }

        if ((toApply and ITALIC) != 0) {
            paint.textSkewX = -0.25f
        }

        paint.typeface = typeface
    }

    override fun updateDrawState(ds: TextPaint) {
        applyTypeface(ds, typeface)
    }

    override fun updateMeasureState(paint: TextPaint) {
        applyTypeface(paint, typeface)
    }
}
