/*
 * Message field names as compile-time string constants, matching BaseMessage's timestamp,
 * authorId, type and media properties.
 */
package com.seltafen.chat.model.local

class MessageProperties {
    companion object {
        const val timeStamp = "timestamp"
        const val authorId = "authorId"
        const val type = "type"
        const val media = "media"
    }
}
