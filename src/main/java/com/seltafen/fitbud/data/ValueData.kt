/*
 * Wraps a single nullable string stored under the Firestore key value.
 */
package com.seltafen.fitbud.data

import com.google.firebase.firestore.PropertyName

data class ValueData(
    @get:PropertyName("value") @set:PropertyName("value") var value: String? = null
)
