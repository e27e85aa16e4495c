package com.seltafen.fitness.ui.workout

import app.sync.model.MeasurementUnits

// A metric amount in the user's unit system and back, called as f(value, type).
fun toRequiredUnit(value: Number, type: String) = MeasurementUnits.convert(value.toDouble(), type)

fun toMetricUnit(value: Number, type: String) = MeasurementUnits.convertToMetric(value.toDouble(), type)
