package com.seltafen.fitbud.data

// One unit system's entry for a unit type in config/units: its label and its factor from metric.
data class Unit(
    var unit: String? = null,
    var conversion: Double? = null
)
