/*
 * Holds a tag record whose fields Firestore maps through the snake_case names on each getter and
 * setter. Only unitType also has a Gson name, unit_type. @Keep protects the class from code
 * shrinking.
 */
package com.seltafen.fitbud.toberemoved

import androidx.annotation.Keep
import app.data.FirestoreDocument
import com.google.firebase.firestore.PropertyName
import com.google.gson.annotations.SerializedName

@Keep
data class Tag(
    @get:PropertyName("value") @set:PropertyName("value") var value: String,
    @get:PropertyName("order") @set:PropertyName("order") var order: Int,
    @get:PropertyName("sub_op") @set:PropertyName("sub_op") var subOp: String,
    @SerializedName("unit_type") @get:PropertyName("unit_type") @set:PropertyName("unit_type") var unitType: String
): FirestoreDocument()
