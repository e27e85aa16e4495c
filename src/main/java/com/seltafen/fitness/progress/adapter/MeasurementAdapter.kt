package com.seltafen.fitness.progress.adapter

import app.adapter.item.Cell
import app.checkin.cell.CheckInMeasurementCell
import com.seltafen.fitness.progress.adapter.delegate.MeasurementDelegate
import i.e.a.e

class MeasurementAdapter(itemWidth: Int) :
    e<List<Cell>>() {
    init {
        delegatesManager.b(MeasurementDelegate.createDelegate(itemWidth))
    }

    fun setData(measurementList: List<CheckInMeasurementCell>) {
        setItems(measurementList)
        notifyDataSetChanged()
    }
}
