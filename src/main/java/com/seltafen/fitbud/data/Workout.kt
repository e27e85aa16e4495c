/*
 * Describes one workout record as read from and written to Firestore, with nested groups, media
 * and cardio phases held as other data types. Each property carries PropertyName on both getter
 * and setter, so Firestore's object mapper uses the stored snake_case key in both directions.
 * Several stored keys differ from the Kotlin name, such as title for name and groups for WOGroups.
 * Only the five cardio and heart-rate properties also carry a Gson SerializedName on the backing
 * field, so under Gson the rest keep their Kotlin names.
 */
package com.seltafen.fitbud.data

import app.data.FirestoreDocument
import com.google.firebase.firestore.PropertyName
import com.google.gson.annotations.SerializedName

/**
 * Every constructor parameter has a default, so Kotlin also emits a no-argument constructor that
 * Firestore's mapper can call before filling the mutable properties. Keys absent from a document
 * leave the defaults: 0 for the counts and durations, an empty desc, false for isSingleVideo and
 * null elsewhere.
 */
data class Workout(
    @get:PropertyName("desc")
    @set:PropertyName("desc")
    var desc: String? = "",

    @get:PropertyName("duration")
    @set:PropertyName("duration")
    var duration: Int? = 0,

    @get:PropertyName("groups")
    @set:PropertyName("groups")
    var WOGroups: List<WOGroup>? = null,

    @get:PropertyName("intensity")
    @set:PropertyName("intensity")
    var intensity: String? = null,

    @get:PropertyName("media")
    @set:PropertyName("media")
    var media: List<Media>? = null,

    @get:PropertyName("title")
    @set:PropertyName("title")
    var name: String? = null,

    @get:PropertyName("rounds")
    @set:PropertyName("rounds")
    var rounds: Int? = 0,

    @field:SerializedName("cool_down")
    @get:PropertyName("cool_down")
    @set:PropertyName("cool_down")
    var coolDown: CardioWorkout? = null,

    @field:SerializedName("warm_up")
    @get:PropertyName("warm_up")
    @set:PropertyName("warm_up")
    var warmUp: CardioWorkout? = null,

    @field:SerializedName("target_hr")
    @get:PropertyName("target_hr")
    @set:PropertyName("target_hr")
    var targetHeartRate: List<Int>? = null,

    @field:SerializedName("high_intensity")
    @get:PropertyName("high_intensity")
    @set:PropertyName("high_intensity")
    var highIntensity: CardioWorkout? = null,

    @field:SerializedName("steady_state")
    @get:PropertyName("steady_state")
    @set:PropertyName("steady_state")
    var steadyState: CardioWorkout? = null,

    @get:PropertyName("target_area")
    @set:PropertyName("target_area")
    var targetArea: List<String>? = null,

    @get:PropertyName("sub_type")
    @set:PropertyName("sub_type")
    var subType: String? = null,

    @get:PropertyName("type")
    @set:PropertyName("type")
    var type: String? = null,

    @get:PropertyName("id")
    @set:PropertyName("id")
    var id: String? = null,

    @get:PropertyName("thumbnail")
    @set:PropertyName("thumbnail")
    var thumbnail: String? = null,

    @get:PropertyName("outro_duration")
    @set:PropertyName("outro_duration")
    var outroDuration: Int? = 0,

    @get:PropertyName("intro_duration")
    @set:PropertyName("intro_duration")
    var introDuration: Int? = 0,

    @get:PropertyName("total_duration")
    @set:PropertyName("total_duration")
    var totalDuration: Int? = 0,

    @get:PropertyName("warmup_duration")
    @set:PropertyName("warmup_duration")
    var warmupDuration: Int? = 0,

    @get:PropertyName("is_single_video")
    @set:PropertyName("is_single_video")
    var isSingleVideo: Boolean? = false,
) : FirestoreDocument()
