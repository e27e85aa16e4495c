package app.measurement.model

data class ProgressGraphDataModel(
    var measurementModel: MeasurementModel,
    val graphValues: List<GraphEntryModel>,
    val goal: Float?,
)
