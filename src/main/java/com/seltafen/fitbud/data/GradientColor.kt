/*
 * Holds nullable start and end color strings, both null by default, so a missing Firestore field
 * stays null.
 */
package com.seltafen.fitbud.data

import com.google.firebase.firestore.PropertyName

data class GradientColor(
        @get:PropertyName("endColor")
        @set:PropertyName("endColor")
        var endColor: String? = null,
        @get:PropertyName("startColor")
        @set:PropertyName("startColor")
        var startColor: String? = null) {
}
