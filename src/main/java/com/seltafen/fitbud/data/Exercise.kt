/*
 * Describes one exercise entry stored in Firestore. It holds string type tags, lists of integer,
 * double and float values, and a DocumentReference, and every field is nullable.
 */
package com.seltafen.fitbud.data

import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.PropertyName
import com.google.gson.annotations.SerializedName

import app.data.FirestoreDocument

/**
 * Three properties are stored under other keys: suffix as side, weightType as type_w and
 * weightValues as values_w. Renaming a property keeps the stored format, but editing an annotation
 * string changes it. Only the two _w fields tell Gson their keys.
 */
data class Exercise(
    @get:PropertyName("ref_type")
    @set:PropertyName("ref_type")
    var ref_type: String? = null,

    @get:PropertyName("type")
    @set:PropertyName("type")
    var type: String? = null,

    @get:PropertyName("weight_type")
    @set:PropertyName("weight_type")
    var weight_type: String? = null,

    @get:PropertyName("values")
    @set:PropertyName("values")
    var values: List<Int>? = null,

    @get:PropertyName("weights")
    @set:PropertyName("weights")
    var weights: List<Double>? = null,

    @get:PropertyName("rest")
    @set:PropertyName("rest")
    var rest: List<Int>? = null,

    @get:PropertyName("ref")
    @set:PropertyName("ref")
    var ref: DocumentReference? = null,

    @get:PropertyName("side")
    @set:PropertyName("side")
    var suffix: String? = null,

    @get:PropertyName("type_w")
    @set:PropertyName("type_w")
    @SerializedName("type_w")
    var weightType: String? = null,

    @get:PropertyName("values_w")
    @set:PropertyName("values_w")
    @SerializedName("values_w")
    var weightValues: List<Float>? = null,

    ) : FirestoreDocument() {
}
