/*
 * Describes a workout's progress totals and timing for both Firestore and Gson. PropertyName sets
 * each Firestore key on the getter and setter, and SerializedName sets the Gson key. Every field
 * is nullable with a default, so Firestore still gets a no-argument constructor.
 */
package com.seltafen.fitbud.data

import app.data.FirestoreDocument
import com.google.firebase.Timestamp
import com.google.firebase.firestore.PropertyName
import com.google.gson.annotations.SerializedName

data class
/**
 * Fields without SerializedName, such as completed and date, get the same key from Gson's default
 * field naming, because their Kotlin names already match. exerciseCount starts at 1, while every
 * other count starts at 0.
 */
WorkoutProgress(
    @SerializedName("avg_hr")
    @get: PropertyName("avg_hr")
    @set: PropertyName("avg_hr")
    var avg_hr: Int? = 0,

    @SerializedName("min_hr")
    @get: PropertyName("min_hr")
    @set: PropertyName("min_hr")
    var min_hr: Int? = 0,

    @SerializedName("max_hr")
    @get: PropertyName("max_hr")
    @set: PropertyName("max_hr")
    var max_hr: Int? = 0,

    @SerializedName("cals")
    @get: PropertyName("cals")
    @set: PropertyName("cals")
    var cals: Int? = 0,

    @SerializedName("exCount")
    @get: PropertyName("exCount")
    @set: PropertyName("exCount")
    var exerciseCount: Int? = 1,

    @get: PropertyName("completed")
    @set: PropertyName("completed")
    var completed: Int? = 0,

    @get: PropertyName("duration")
    @set: PropertyName("duration")
    var duration: Int? = 0,

    @get: PropertyName("date")
    @set: PropertyName("date")
    var date: Timestamp? = null,

    @get: PropertyName("is_complete")
    @set: PropertyName("is_complete")
    var is_complete: Boolean? = false,

    @get: PropertyName("feedback")
    @set: PropertyName("feedback")
    var feedback: Int? = 0,

    @SerializedName("start_time")
    @get: PropertyName("start_time")
    @set: PropertyName("start_time")
    var startTime: Timestamp? = null,

    @SerializedName("end_time")
    @get: PropertyName("end_time")
    @set: PropertyName("end_time")
    var endTime: Timestamp? = null

) : FirestoreDocument()
