package app.sync.model

import com.seltafen.base.utils.MealUnits
import kotlin.math.roundToLong

// Amounts stored in metric, shown in the unit the user chose for their type ("water" is a volume).
object MeasurementUnits {
    fun convert(value: Double, type: String): Double =
        MealUnits.multiplyByConversion(value, MealUnits.toMeasureUnit(type))

    fun getUnit(type: String): String = MealUnits.getUnitSymbol(MealUnits.toMeasureUnit(type))

    // The shown amount to one decimal, a whole amount as an Int.
    fun formatValue(value: Double, type: String): Number {
        val rounded = (convert(value, type) * 10).roundToLong() / 10.0
        return if (rounded % 1.0 == 0.0) rounded.toInt() else rounded
    }
}
