package app.measurement.compare.cell

import app.adapter.item.Cell
import app.measurement.model.MeasurementModel

data class ProgressDetailMeasurementCell(var measurementProgress: List<MeasurementModel>) :
    Cell
