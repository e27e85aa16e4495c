/*
 * Holds one plan's record as it is read from and written to a Firestore document. Each property
 * has PropertyName on both getter and setter, so the stored field names, such as
 * "checkin_due_count" or "duration", are used in both directions whatever the Kotlin name is.
 * Every constructor parameter has a default, which gives the class the no-argument constructor
 * Firestore needs to create it before setting fields.
 */
package com.seltafen.fitbud.data

import app.data.FirestoreDocument
import com.google.firebase.firestore.PropertyName

/**
 * planDuration is stored under "duration", while subs_duration keeps its stored name as the Kotlin
 * name. graceDuration is the only non-nullable property, so a missing field leaves it at 0.
 */
data class Plan(

    @get:PropertyName("startDate")
    @set:PropertyName("startDate")
    var startDate: String? = null,
    @get:PropertyName("water")
    @set:PropertyName("water")
    var water: Double? = 0.0,
    @get:PropertyName("name")
    @set:PropertyName("name")
    var name: String? = null,
    @get:PropertyName("checkin_due_count")
    @set:PropertyName("checkin_due_count")
    var checkInDueCount: Int? = 0,
    @get:PropertyName("checkin_frequency")
    @set:PropertyName("checkin_frequency")
    var checkInFrequency: Int? = 0,
    @get:PropertyName("checkin_overdue_count")
    @set:PropertyName("checkin_overdue_count")
    var checkInOverDueCount: Int? = 0,
    @get:PropertyName("duration")
    @set:PropertyName("duration")
    var planDuration: Int? = 0,
    @get:PropertyName("subs_duration")
    @set:PropertyName("subs_duration")
    var subs_duration: Int? = null,
    @get:PropertyName("subs_duration_type")
    @set:PropertyName("subs_duration_type")
    var subs_duration_type: String? = null,

    @get:PropertyName("durationType")
    @set:PropertyName("durationType")
    var durationType: String? = null,

    @get:PropertyName("plan_state")
    @set:PropertyName("plan_state")
    var planState: String? = null,

    @get:PropertyName("weeks")
    @set:PropertyName("weeks")
    var weeks: List<String>? = null,
    @get:PropertyName("overrides")
    @set:PropertyName("overrides")
    var overrides: ConfigOverrides? = null,
    @get:PropertyName("grace_duration")
    @set:PropertyName("grace_duration")
    var graceDuration: Int = 0

) : FirestoreDocument()
