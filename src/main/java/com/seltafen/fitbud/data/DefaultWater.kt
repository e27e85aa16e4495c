/*
 * Holds a water default as two nullable fields mapped by name to Firestore. Every field has a
 * default, which gives the no-argument constructor that Firestore needs to build the object.
 */
package com.seltafen.fitbud.data

import com.google.firebase.firestore.PropertyName

data class DefaultWater(
    @get:PropertyName("isUserAdded")
    @set:PropertyName("isUserAdded")
    var isUserAdded: Boolean? = false,
    @get:PropertyName("volume")
    @set:PropertyName("volume")
    var volume: Double? = 0.0
)
