/*
 * One food entry mapped from Firestore: its macros, a quantity that stays 0.0 when the field is
 * missing, and a DocumentReference. Because every property has a default, Kotlin generates the
 * no-argument constructor Firestore needs to build it.
 */
package com.seltafen.fitbud.data

import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.PropertyName

data class DayFoodItem(
    @get:PropertyName("macros")
    @set:PropertyName("macros")
    var macro: Macros? = null,
    @get:PropertyName("quantity")
    @set:PropertyName("quantity")
    var quantity: Double = 0.0,
    @get:PropertyName("ref")
    @set:PropertyName("ref")
    var ref: DocumentReference? = null
)
