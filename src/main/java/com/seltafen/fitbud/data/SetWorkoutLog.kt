/*
 * Pairs a workout id with one log entry keyed by field name.
 */
package com.seltafen.fitbud.data

data class SetWorkoutLog(
    val workoutId: String,
    val log: HashMap<String, Any>
)
