/*
 * Groups a nullable list of Day entries with one WaterData record, stored as the Firestore fields
 * "days" and "water".
 */
package com.seltafen.fitbud.data

import app.data.FirestoreDocument
import com.google.firebase.firestore.PropertyName

data class Week(@get:PropertyName("days") @set:PropertyName("days") var days: List<Day>? = null,
                @get:PropertyName("water") @set:PropertyName("water") var water: WaterData? = null) : FirestoreDocument()
