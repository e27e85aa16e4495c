/*
 * Maps one measurement document to Firestore fields and extends FirestoreDocument; the constructor
 * defaults set optional to true and tracking to false, and leave unit_type and value null.
 */
package com.seltafen.fitbud.data

import app.data.FirestoreDocument
import com.google.firebase.firestore.PropertyName

data class Measurement(
        @get:PropertyName("optional")
        @set:PropertyName("optional")
        var optional: Boolean? = true,
        @get:PropertyName("tracking")
        @set:PropertyName("tracking")
        var tracking: Boolean? = false,
        @get:PropertyName("unit_type")
        @set:PropertyName("unit_type")
        var unit_type: String? = null,
        @get:PropertyName("value")
        @set:PropertyName("value")
        var value: String? = null
) : FirestoreDocument()
