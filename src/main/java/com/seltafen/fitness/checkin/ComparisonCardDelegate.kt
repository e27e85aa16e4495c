/*
 * Builds the adapter delegate that draws a MeasurementCardCell as a comparison card: the initial
 * value on the left, the current value on the right, and the change between them with an arrow
 * icon. The delegate inflates item_comparison_card, and every bind rewrites all text views and the
 * variation icon from item.measurementValueModel. Each field is written whether its value is
 * present or absent, because recycled views keep whatever the previous item set. Tapping the card
 * passes the whole measurement model to the supplied CellClickListener.
 */
package com.seltafen.fitness.checkin

import android.graphics.Color
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import app.adapter.item.Cell
import app.checkin.cell.MeasurementCardCell
import app.sync.model.scaleToUnitSystem
import com.seltafen.base.utils.NumberFormatter
import com.pdora.app.R.id as ViewIds
import com.seltafen.fitness.progress.adapter.CellClickAdapter.Listener as CellClickListener
import com.hannesdorfmann.adapterdelegates4.AdapterDelegate
import com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegateLayoutContainer
import com.pdora.app.R
import java.util.Locale
import kotlin.math.roundToInt

fun createDelegate(clickListener: CellClickListener): AdapterDelegate<List<Cell>> {
    return adapterDelegateLayoutContainer<MeasurementCardCell, Cell>(
        R.layout.item_comparison_card,
        on = { measurementData, _, _ -> measurementData is MeasurementCardCell }
    ) {
        bind {
            with(itemView) {
                // the card colours are resolved but not applied
                val startColor = item.measurementValueModel.startColor ?: Color.parseColor("#ffbf00")
                val endColor = item.measurementValueModel.endColor ?: Color.parseColor("#ffa700")

                findViewById<AppCompatTextView>(ViewIds.tv_title).text =
                    item.measurementValueModel.name ?: "-"

                // A missing initial value shows "-" here and an empty unit label below, so a unit
                // never appears next to a dash.
                val compareStartValue =
                    if (item.measurementValueModel.firstValue == null) "-"
                    else NumberFormatter.format(
                        item.measurementValueModel.firstValue?.let {
                            scaleToUnitSystem(
                                it,
                                item.measurementValueModel.unitType.toString().toLowerCase()
                            )
                        } ?: 0.0)
                findViewById<AppCompatTextView>(ViewIds.tv_value_left).text =
                    compareStartValue

                findViewById<AppCompatTextView>(ViewIds.tv_unit_left).text =
                    if (item.measurementValueModel.firstValue == null) ""
                    else item.measurementValueModel.unitType.unit

                // This mirrors the left column for currentValue; the two sides are independent, so
                // a card can show one number and one dash.
                val compareEndValue =
                    if (item.measurementValueModel.secondValue == null) "-"
                    else NumberFormatter.format(
                        item.measurementValueModel.secondValue?.let {
                            scaleToUnitSystem(
                                it,
                                item.measurementValueModel.unitType.toString().toLowerCase()
                            )
                        } ?: 0.0)
                findViewById<AppCompatTextView>(ViewIds.tv_value_right).text =
                    compareEndValue

                findViewById<AppCompatTextView>(ViewIds.tv_unit_right).text =
                    if (item.measurementValueModel.secondValue == null) ""
                    else item.measurementValueModel.unitType.unit

                //calculating difference
                if (item.measurementValueModel.firstValue != null && item.measurementValueModel.secondValue != null) {
                    // The difference is computed from the same scaled values that the two columns
                    // display.
                    val startValue = item.measurementValueModel.firstValue?.let {
                        scaleToUnitSystem(
                            it,
                            item.measurementValueModel.unitType.toString().toLowerCase()
                        )
                    } ?: 0.0
                    val finishValue = item.measurementValueModel.secondValue?.let {
                        scaleToUnitSystem(
                            it,
                            item.measurementValueModel.unitType.toString().toLowerCase()
                        )
                    } ?: 0.0
                    val measureValue =
                        String.format(
                            Locale.US,
                            "%.1f",
                            ((finishValue - startValue) * 100.0).roundToInt() / 100.0
                        ).toDouble()
                    // Only one of the three branches runs; each puts its arrow above the text
                    // through the top slot of the compound drawables.
                    if(measureValue == 0.0){
                        findViewById<TextView>(ViewIds.tv_variation).text = "0"
                        val icon = resources.getDrawable(R.drawable.drawable_normal_arrow)
                        findViewById<TextView>(ViewIds.tv_variation)
                            .setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null)
                    }
                    if (measureValue > 0.0) {
                        // Positive changes get an explicit "+ " prefix, while negative ones take
                        // their minus sign from toString.
                        findViewById<TextView>(ViewIds.tv_variation).text = "+ $measureValue"
                        val icon = resources.getDrawable(R.drawable.drawable_up_arrow)
                        findViewById<TextView>(ViewIds.tv_variation)
                            .setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null)
                    } else if (measureValue < 0.0) {
                        findViewById<TextView>(ViewIds.tv_variation).text = measureValue.toString()
                        val icon = resources.getDrawable(R.drawable.drawable_down_arrow)
                        findViewById<TextView>(ViewIds.tv_variation)
                            .setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null)
                    }

                } else {
                    // Without both values there is no change to show, so the text and all compound
                    // drawables are cleared to remove any arrow left on a recycled view.
                    findViewById<TextView>(ViewIds.tv_variation).text = ""
                    findViewById<TextView>(ViewIds.tv_variation).setCompoundDrawablesWithIntrinsicBounds(
                        null,
                        null,
                        null,
                        null
                    )
                }
                // This is set on the whole item view at every bind and replaces the listener from
                // the previous binding.
                setOnClickListener { clickListener.onCellClicked(item.measurementValueModel) }
            }
        }
    }
}
