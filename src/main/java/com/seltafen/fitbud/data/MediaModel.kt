/*
 * Maps a Firestore media entry that holds only a nullable type and URL.
 */
package com.seltafen.fitbud.data

import com.google.firebase.firestore.PropertyName

data class MediaModel(
    @get:PropertyName("type")
    @set:PropertyName("type")
    var type: String? = null,

    @get:PropertyName("url")
    @set:PropertyName("url")
    var url: String? = null
)
