/*
 * Attachment metadata whose fields stay mutable; size starts at -1 and completed at false.
 */
package com.seltafen.chat.model.local

data class AttachmentData (
    var completed: Boolean = false,
    var identifier: String = "" ,
    var size : Long = -1
)
