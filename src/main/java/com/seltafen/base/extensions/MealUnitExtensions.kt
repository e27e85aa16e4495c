package com.seltafen.base.extensions

import app.util.parseToDouble
import app.util.toMetricUnit
import com.seltafen.base.utils.MealUnits.MealUnit

// A value typed in the user's unit, as the metric amount that is stored.
fun convertToMetric(value: String, unit: MealUnit): Double = value.parseToDouble().toMetricUnit(unit)
