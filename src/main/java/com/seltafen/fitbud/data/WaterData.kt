/*
 * Pairs an integer value with a required flag, both nullable, mapped to Firestore fields.
 */
package com.seltafen.fitbud.data

import com.google.firebase.firestore.PropertyName

data class WaterData(@get:PropertyName("value") @set:PropertyName("value") var value: Int? = 0,
                     @get:PropertyName("required") @set:PropertyName("required") var required: Boolean? = false)
