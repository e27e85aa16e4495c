package app.measurement.model

data class GraphEntryModel(
    var date: String,
    var value: Double
)
