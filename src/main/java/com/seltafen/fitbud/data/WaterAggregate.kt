/*
 * Holds a single running total as a Double under the key "total" for both Gson and Firestore.
 */
package com.seltafen.fitbud.data

import app.data.FirestoreDocument
import com.google.firebase.firestore.PropertyName
import com.google.gson.annotations.SerializedName

data class WaterAggregate(@SerializedName("total")
                          @get:PropertyName("total") @set:PropertyName("total")
                          var total: Double = 0.0) : FirestoreDocument()
