/*
 * Groups configuration read from Firestore: a Color under "colors", a map of GradientColor values
 * under "gradient", and an untyped settings map under "settings".
 */
package com.seltafen.fitbud.data

import androidx.annotation.Keep
import com.google.firebase.firestore.PropertyName

@Keep
data class Config(
    @set:PropertyName("colors")
    @get:PropertyName("colors") var colors: Color? = null,

    @set:PropertyName("gradient")
    @get:PropertyName("gradient") var gradient: HashMap<String, GradientColor>? = null,

    @set:PropertyName("settings")
    @get:PropertyName("settings") var settings: HashMap<String, Any>? = null
)
