/*
 * Pairs a nullable quantity with a nullable Firestore document reference, stored under the fields
 * quantity and ref.
 */
package com.seltafen.fitbud.data

import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.PropertyName

data class Alternatives(@get:PropertyName("quantity") @set:PropertyName("quantity")
    var quantity: Double? = null,
    @get:PropertyName("ref") @set:PropertyName("ref")
    var ref: DocumentReference? = null)
