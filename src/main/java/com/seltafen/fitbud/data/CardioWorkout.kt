/*
 * Holds a cardio workout's title, duration and target heart rate list. The Kotlin name
 * targetHeartRate maps to the key target_hr for both Firestore and Gson.
 */
package com.seltafen.fitbud.data

import com.google.firebase.firestore.PropertyName
import com.google.gson.annotations.SerializedName

data class CardioWorkout(
    @get:PropertyName("title") @set:PropertyName("title") var title: String? = null,
    @get:PropertyName("duration") @set:PropertyName("duration") var duration: Int? = null,
    @get:PropertyName("target_hr") @set:PropertyName("target_hr") @SerializedName("target_hr") var targetHeartRate: List<Int>? = null,
)
