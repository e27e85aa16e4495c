/*
 * Adapter that shows check-in measurement cells through one delegate sized by itemWidth.
 */
package com.seltafen.fitness.progress.adapter

import app.adapter.item.Cell
import app.checkin.cell.CheckInMeasurementCell
import com.seltafen.fitness.checkin.createCheckInMetricItem
import com.hannesdorfmann.adapterdelegates4.ListDelegationAdapter

class MeasurementAdapter(itemWidth: Int) :
    ListDelegationAdapter<List<Cell>>() {
    init {
        delegatesManager.addDelegate(createCheckInMetricItem(itemWidth))
    }

    fun setData(measurementList: List<CheckInMeasurementCell>) {
        // A List<CheckInMeasurementCell> is accepted as List<Cell> because Kotlin's List is
        // covariant and the cell type is a subtype of Cell.
        setItems(measurementList)
        notifyDataSetChanged()
    }
}
