/*
 * Turns chart x values into date labels by using the integer part of each value as an index into
 * the given list.
 */
package com.seltafen.fitness.ui.progress.chart

import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.formatter.ValueFormatter

class DateAxisFormatter(private var dates: List<String>) : ValueFormatter() {

    /**
     * Out-of-range indices fall back to the first label: with three dates, 5.7 truncates to 5 and
     * yields dates[0], while 1.9 yields dates[1].
     */
    override fun getAxisLabel(value: Float, axis: AxisBase?): String {
        return if (value.toInt() < 0 || dates.size - 1 < value.toInt()) {
            dates[0]
        } else dates[value.toInt()]
    }

    override fun getFormattedValue(value: Float): String {
        return dates[value.toInt()]
    }
}
