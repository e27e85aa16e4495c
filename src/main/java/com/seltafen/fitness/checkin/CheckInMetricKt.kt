/*
 * Builds the grid item for check-in measurements. MetricTypeMatcher.isMetricItem picks the
 * CheckInMeasurementCell entries, and ViewFactory.createView inflates item_check_in_metric for
 * them. The binding block then sets the cell to the given width and fills the key, value and unit
 * texts from the measurement model.
 */
package com.seltafen.fitness.checkin

import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import app.adapter.item.Cell
import app.checkin.cell.CheckInMeasurementCell
import com.seltafen.base.utils.NumberFormatter
import com.pdora.app.R.id as ViewIds
import com.pdora.app.R

/**
 * Create a metric view.
 *
 * @param width width of a grid cell.
 *
 */
fun createCheckInMetricItem(width: Int): com.hannesdorfmann.adapterdelegates4.AdapterDelegate<List<Cell>> {
    return com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegateLayoutContainer<CheckInMeasurementCell, Cell>(
        R.layout.item_check_in_metric,
        MetricTypeMatcher::isMetricItem,
        block = {
            bind {
                itemView.apply {
                    // The container's layout params are cast to GridLayoutManager.LayoutParams, so
                    // this item must sit in a grid-managed list. Assigning the params back applies
                    // the new width.
                    val lp = findViewById<ConstraintLayout>(ViewIds.cl_metric).layoutParams as GridLayoutManager.LayoutParams
                    lp.width = width
                    findViewById<ConstraintLayout>(ViewIds.cl_metric).layoutParams = lp
                    findViewById<AppCompatTextView>(ViewIds.tv_key).text =
                        item.measurementModel.key
                    // Both a null value and a value of zero show "-". For example, 0.0 displays
                    // "-", while 72.5 goes through NumberFormatter.format2. The null check in the
                    // same condition guards the !!.
                    findViewById<AppCompatTextView>(ViewIds.tv_value).text =
                        if (item.measurementModel.value != null && item.measurementModel.value != 0.0) NumberFormatter.format2(
                            item.measurementModel.value!!
                        ) else "-"

                    // The unit uses the same null-or-zero test, so no unit appears next to a "-".
                    findViewById<AppCompatTextView>(ViewIds.tv_unit).text =
                        if (item.measurementModel.value != null && item.measurementModel.value != 0.0) item.measurementModel.type.unit else ""


                }
            }
        },
        layoutInflater = ViewFactory::createView
    )
}
