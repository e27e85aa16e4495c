// Density-independent pixels to screen pixels, by the display's density.
package com.seltafen.ui.utils

import android.content.res.Resources
import kotlin.math.roundToInt

fun Int.dp(): Int = (this * Resources.getSystem().displayMetrics.density).roundToInt()

object DimensionUtils {
    fun dpToPx(dp: Int): Int = dp.dp()
    fun dipToPixels(dp: Int): Int = dp.dp()
}
