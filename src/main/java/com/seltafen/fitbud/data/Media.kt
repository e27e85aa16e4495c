/*
 * Holds a Firestore media record: type, item and thumbnail URLs, video height and width, and a
 * status. Every property defaults to null, and the paired get and set PropertyName annotations
 * make Firestore read and write the same keys.
 */
package com.seltafen.fitbud.data

import com.google.firebase.firestore.PropertyName

data class Media(
    @get:PropertyName("type")
    @set:PropertyName("type")
    var type: String? = null,

    @get:PropertyName("thumbnailUrl")
    @set:PropertyName("thumbnailUrl")
    var thumbnailUrl: String? = null,

    @get:PropertyName("url")
    @set:PropertyName("url")
    var url: String? = null,

    @get:PropertyName("videoHeight")
    @set:PropertyName("videoHeight")
    var videoHeight: Int? = null,

    @get:PropertyName("videoWidth")
    @set:PropertyName("videoWidth")
    var videoWidth: Int? = null,

    @get:PropertyName("status")
    @set:PropertyName("status")
    var status: String? = null
)
