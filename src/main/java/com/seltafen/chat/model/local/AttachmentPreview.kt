/*
 * Preview of an attached file: its name, identifier and size, typed as ATTACHMENT by default.
 */
package com.seltafen.chat.model.local

data class AttachmentPreview (
    val messageType: MessageType = MessageType.ATTACHMENT,
    val fileName : String,
    val fileIdentifier : String,
    val fileSize : Long
)
