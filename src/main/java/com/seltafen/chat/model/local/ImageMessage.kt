/*
 * Shape of an image chat message, with author, type and media data.
 */
package com.seltafen.chat.model.local

import com.google.firebase.firestore.ServerTimestamp
import java.util.Date

data class ImageMessage constructor(
    @ServerTimestamp
    val timestamp: Date?,
    val authorId: String,
    val type: String = "",
    val media: MediaData = MediaData()
)
