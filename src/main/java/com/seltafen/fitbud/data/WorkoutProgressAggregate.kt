/*
 * Holds one workout's totals as a Firestore document: calories, average, maximum and minimum heart
 * rate, exercise count, duration, completion, feedback, and the date with start and end times. The
 * PropertyName annotations fix the stored keys.
 */
package com.seltafen.fitbud.data

import app.data.FirestoreDocument
import com.google.firebase.firestore.PropertyName
import java.util.Date

/**
 * Every parameter is required and non-null, so a caller must supply all twelve values. Each
 * annotation sits on both the getter and the setter, so reads and writes use the same key.
 */
data class WorkoutProgressAggregate(

    @get:PropertyName("cals")
    @set:PropertyName("cals")
    var cals: Int,

    @get:PropertyName("avg_hr")
    @set:PropertyName("avg_hr")
    var avg_hr: Int,

    @get:PropertyName("max_hr")
    @set:PropertyName("max_hr")
    var max_hr: Int,

    @get:PropertyName("min_hr")
    @set:PropertyName("min_hr")
    var min_hr: Int,

    @get:PropertyName("exCount")
    @set:PropertyName("exCount")
    var exCount: Int,


    @get:PropertyName("duration")
    @set:PropertyName("duration")
    var duration: Int,


    @get:PropertyName("completed")
    @set:PropertyName("completed")
    var completed: Int,

    @get:PropertyName("is_complete")
    @set:PropertyName("is_complete")
    var is_complete: Boolean,

    @get:PropertyName("feedback")
    @set:PropertyName("feedback")
    var feedback: Int,

    @get:PropertyName("date")
    @set:PropertyName("date")
    var date: Date,

    @get:PropertyName("end_time")
    @set:PropertyName("end_time")
    var end_time: Date,

    @get:PropertyName("start_time")
    @set:PropertyName("start_time")
    var start_time: Date

) : FirestoreDocument()
