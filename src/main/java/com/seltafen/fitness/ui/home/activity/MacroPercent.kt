package com.seltafen.fitness.ui.home.activity

import kotlin.math.roundToInt

object MacroPercent {
    /**
     * Returns [totalMacros] as a rounded percentage of [consumedMacros],
     * or 0 when either value is missing or [consumedMacros] is zero
     */
    fun percentOf(totalMacros: Double?, consumedMacros: Double?): Int =
        safePercent(totalMacros, consumedMacros)

    /**
     * Checks for null values and division by zero
     */
    private fun safePercent(totalValue: Double?, consumedValue: Double?) =
        if (totalValue != null && consumedValue != null && consumedValue != 0.0) {
            ((totalValue / consumedValue) * 100.0).roundToInt()
        } else {
            0
        }
}
