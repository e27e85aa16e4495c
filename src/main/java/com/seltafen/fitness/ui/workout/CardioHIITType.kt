package com.seltafen.fitness.ui.workout

// The parts of a HIIT cardio session, in the order they run.
enum class CardioHIITType(val value: String) {
    WARM_UP("warm_up"),
    HIGH_INTENSITY("high_intensity"),
    STEADY_STATE("steady_state"),
    COOL_DOWN("cool_down")
}
