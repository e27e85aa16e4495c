/*
 * A numeric value paired with a timestamp, mapped under the same keys, time and value, by both
 * Gson and Firestore; the property date is stored as time.
 */
package com.seltafen.fitbud.data

import com.google.firebase.Timestamp
import com.google.firebase.firestore.PropertyName
import com.google.gson.annotations.SerializedName

data class Logs(
        @SerializedName("time")
        @get:PropertyName("time")
        @set:PropertyName("time")
        var date: Timestamp? = null,
        @SerializedName("value")
        @get:PropertyName("value")
        @set:PropertyName("value")
        var value: Double = 0.0
)
