/*
 * Shape of a chat message carrying an attachment, with author, body, type and attachment metadata.
 */
package com.seltafen.chat.model.local

import com.google.firebase.firestore.ServerTimestamp
import java.util.Date

data class AttachmentMessage (
    @ServerTimestamp
    val timestamp: Date?,
    val body: String = "",
    val authorId: String,
    val type: String = "",
    val attachment: AttachmentData = AttachmentData()
)
