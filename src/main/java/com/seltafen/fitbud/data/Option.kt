/*
 * A Firestore-mapped answer option whose system and text fields are nullable and null by default.
 */
package com.seltafen.fitbud.data

import com.google.firebase.firestore.PropertyName

data class Option(
    @get:PropertyName("system")
    @set:PropertyName("system")
    var system: String? = null,

    @get:PropertyName("text")
    @set:PropertyName("text")
    var text: String? = null
)
