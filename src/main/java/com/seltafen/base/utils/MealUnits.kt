/*
 * Central lookup for measurement kinds. It maps type keys such as "weight" to enum entries that
 * carry a conversion factor and a unit symbol, and it stores the chosen unit system in injected
 * SharedPreferences. Values are converted by dividing or multiplying by an entry's factor, so
 * normalizeToBase or divideByConversion is undone by multiplyByConversion. Every factor starts at
 * 1, so conversions return the input unchanged unless some code sets an entry's mutable
 * conversion.
 */
package com.seltafen.base.utils

import android.content.SharedPreferences
import app.tracker.UnitSystem as UnitMeasure
import org.koin.core.KoinComponent
import org.koin.core.inject

object MealUnits : KoinComponent {
    val instance: MealUnits
        get() = this


    private val sharedPreferences: SharedPreferences by inject()

    /**
     * conversion and unit are var, so changing them alters the shared enum constant for every
     * caller in the process.
     */
    enum class MealUnit(val value: String, var conversion: Float, var unit: String) {
        HEIGHT("height", 1f, "cm"),
        WEIGHT("weight", 1f, "kg"),
        LENGTH("length", 1f, "cm"),
        MEAL_VOLUME("meal_volume", 1f, "ml"),
        MEAL_WEIGHT("meal_weight", 1f, "g"),
        PERCENTAGE("percentage", 1f, "%")
    }

    enum class MeasureType(val value: String, var conversion: Float, var unit: String) {
        HEIGHT("height", 1f, "cm"),
        WEIGHT("weight", 1f, "kg"),
        LENGTH("length", 1f, "cm"),
        MEAL_VOLUME("meal_volume", 1f, "ml"),
        MEAL_WEIGHT("meal_weight", 1f, "g"),
        PERCENTAGE("percentage", 1f, "%")
    }

    /**
     * Strict lookup: null or an unknown key throws IllegalStateException, unlike toMeasureUnit.
     */
    fun toMeasureType(type: String?): MeasureType {
        return when (type) {
            "height" -> MeasureType.HEIGHT
            "weight" -> MeasureType.WEIGHT
            "length" -> MeasureType.LENGTH
            "meal_volume" -> MeasureType.MEAL_VOLUME
            "meal_weight" -> MeasureType.MEAL_WEIGHT
            "percentage" -> MeasureType.PERCENTAGE
            else -> {
                throw IllegalStateException("Wrong type supplied")
            }
        }
    }

    /**
     * Lenient lookup: null or an unknown key falls back to MEAL_VOLUME instead of throwing.
     */
    fun toMeasureUnit(type: String?): MealUnit {
        return when (type) {
            "height" -> MealUnit.HEIGHT
            "weight" -> MealUnit.WEIGHT
            "length" -> MealUnit.LENGTH
            "meal_volume" -> MealUnit.MEAL_VOLUME
            "meal_weight" -> MealUnit.MEAL_WEIGHT
            "percentage" -> MealUnit.PERCENTAGE
            else -> return MealUnit.MEAL_VOLUME
        }
    }

    fun getSelectedUnitType(): String {
        // Defaults to the metric value when nothing has been saved. The elvis only guards the
        // platform's nullable return type.
        return sharedPreferences.getString("selected_unit_type", UnitMeasure.METRIC.value) ?: UnitMeasure.METRIC.value
    }

    fun setSelectedUnitType(selectedUnitType: String) {
        // apply writes to disk asynchronously, but later reads from the same preferences see the
        // new value immediately.
        sharedPreferences.edit().putString("selected_unit_type", selectedUnitType).apply()
    }

    fun normalizeToBase(value: Double, unitType: MealUnit): Double {
        return divideByConversion(value, unitType)
    }

    /**
     * For example, with a factor of 2.2, 110.0 becomes 50.0. A factor of 0 gives Infinity or NaN
     * rather than throwing.
     */
    fun divideByConversion(value: Double, unitMap: MealUnit): Double {
        return value / unitMap.conversion
    }

    fun multiplyByConversion(value: Double, unitMap: MealUnit): Double {
        return value * unitMap.conversion
    }

    fun getUnitSymbol(unitMap: MealUnit): String = unitMap.unit
    fun getUnitSymbol(unitMap: MeasureType): String = unitMap.unit

    /**
     * Reverse lookup from symbol to key, where the first matching branch wins. "cm" is shared by
     * LENGTH and HEIGHT, so it always maps to "length", and an unknown symbol gives "meal_weight".
     */
    fun getValueForUnit(unit: String): String = when (unit) {
        MealUnit.MEAL_WEIGHT.unit -> MealUnit.MEAL_WEIGHT.value
        MealUnit.MEAL_VOLUME.unit -> MealUnit.MEAL_VOLUME.value
        MealUnit.LENGTH.unit -> MealUnit.LENGTH.value
        MealUnit.WEIGHT.unit -> MealUnit.WEIGHT.value
        MealUnit.HEIGHT.unit -> MealUnit.HEIGHT.value
        MealUnit.PERCENTAGE.unit -> MealUnit.PERCENTAGE.value
        else -> MealUnit.MEAL_WEIGHT.value
    }
}
