package app.measurement.model

data class CamMeasurement(
    val viewWidth: Int,
    val viewHeight: Int,
    val reqAspect: Float,
    val camAspect: Float,
    val feedWidth: Int,
    val feedHeight: Int,
    val reqWidth: Int,
    val reqHeight: Int,
    var reqX: Float,
    var feedX: Float,
    val topMargin: Int
)
