/*
 * Wraps a single Firestore and Gson field "data" as a nullable map from string keys to values of
 * any type.
 */
package com.seltafen.fitbud.data

import androidx.annotation.Keep
import app.data.FirestoreDocument
import com.google.firebase.firestore.PropertyName
import com.google.gson.annotations.SerializedName

@Keep
data class CheckInAggregate(
    @set:PropertyName("data")
    @get:PropertyName("data") @SerializedName("data") var data: HashMap<String, Any>? = null
) : FirestoreDocument()
