/*
 * Maps the Firestore field "primary" onto the property colors, a nullable string.
 */
package com.seltafen.fitbud.data

import androidx.annotation.Keep
import com.google.firebase.firestore.PropertyName

@Keep
data class Color(
    @set:PropertyName("primary")
    @get:PropertyName("primary") var colors: String? = null
)
