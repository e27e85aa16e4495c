package app.sync.model

import kotlin.math.roundToLong

// The unit functions of MeasurementUnits.kt under the names their callers use; "water" is a volume.
object MeasurementUnits {
    private fun key(type: String) = if (type == "water") "ml" else type

    fun convert(value: Double, type: String): Double = scaleToUnitSystem(value, key(type))
    fun convertAmount(value: Double, type: String) = convert(value, type)
    fun convertQuantity(value: Double, type: String) = convert(value, type)
    fun convertToDisplay(value: Double, type: String) = convert(value, type)
    fun convertWeight(value: Double, type: String) = convert(value, type)
    fun ounce(value: Double, type: String) = convert(value, type)
    fun convertToMetric(value: Double, type: String): Double = scaleFromUnitSystem(value, key(type))

    fun getUnit(type: String): String = key(type).localUnit()
    fun getUnitString(type: String) = getUnit(type)
    fun unit(type: String) = getUnit(type)
    fun unitLabel(type: String) = getUnit(type)
    fun localUnit(type: String) = getUnit(type)

    // The shown amount to one decimal, a whole amount as an Int.
    fun formatValue(value: Double, type: String): Number {
        val rounded = (convert(value, type) * 10).roundToLong() / 10.0
        return if (rounded % 1.0 == 0.0) rounded.toInt() else rounded
    }
}
