/*
 * Maps one day's workout record to and from Firestore. It carries the same totals as the
 * aggregate, plus a plan id, a type, a workout id and a log of loosely typed entries. Times use
 * Firestore's Timestamp, and every field is nullable with a default.
 */
package com.seltafen.fitbud.data

import app.data.FirestoreDocument
import com.google.firebase.Timestamp
import com.google.firebase.firestore.PropertyName

/**
 * Because every constructor parameter has a default, Kotlin also emits a no-argument constructor
 * that Firestore's object mapping can use. Keys missing from a stored document keep these
 * defaults: 0 for counts, false for the flag, null for times and empty strings for ids.
 */
data class WorkoutProgressDayWise(

    @get:PropertyName("cals")
    @set:PropertyName("cals")
    var cals: Int? = 0,

    @get:PropertyName("avg_hr")
    @set:PropertyName("avg_hr")
    var avg_hr: Int? = 0,

    @get:PropertyName("max_hr")
    @set:PropertyName("max_hr")
    var max_hr: Int? = 0,

    @get:PropertyName("min_hr")
    @set:PropertyName("min_hr")
    var min_hr: Int? = 0,

    @get:PropertyName("exCount")
    @set:PropertyName("exCount")
    var exCount: Int? = 0,


    @get:PropertyName("duration")
    @set:PropertyName("duration")
    var duration: Int? = 0,


    @get:PropertyName("completed")
    @set:PropertyName("completed")
    var completed: Int? = 0,

    @get:PropertyName("is_complete")
    @set:PropertyName("is_complete")
    var is_complete: Boolean? = false,

    @get:PropertyName("feedback")
    @set:PropertyName("feedback")
    var feedback: Int? = 0,

    @get:PropertyName("date")
    @set:PropertyName("date")
    var date: Timestamp? = null,

    @get:PropertyName("end_time")
    @set:PropertyName("end_time")
    var end_time: Timestamp? = null,

    @get:PropertyName("start_time")
    @set:PropertyName("start_time")
    var start_time: Timestamp? = null,

    @get:PropertyName("plan_id")
    @set:PropertyName("plan_id")
    var plan_id: String? = "",

    @get:PropertyName("type")
    @set:PropertyName("type")
    var type: String? = "",

    @get:PropertyName("workoutId")
    @set:PropertyName("workoutId")
    var workoutId: String? = "",


    @get:PropertyName("log")
    @set:PropertyName("log")
    var log: List<HashMap<String, Any?>>? = emptyList()
) : FirestoreDocument()
