/*
 * Holds one logged value, weight and completed flag, each stored under the Firestore key of the
 * same name.
 */
package com.seltafen.fitbud.data

import com.google.firebase.firestore.PropertyName

/**
 * WorkoutDayWise keeps these in lists keyed by string.
 */
data class WorkoutLog(
    @get: PropertyName("value")
    @set: PropertyName("value")
    var value: Int = 0,

    @get: PropertyName("weight")
    @set: PropertyName("weight")
    var weight: Double = 0.0,

    @get: PropertyName("completed")
    @set: PropertyName("completed")
    var completed: Boolean = false
)
