package com.seltafen.ui.utils

import android.content.res.Resources
import kotlin.math.roundToInt

object DimensionUtils {
    fun dpToPx(dp: Int): Int = (dp * Resources.getSystem().displayMetrics.density).roundToInt()
}
