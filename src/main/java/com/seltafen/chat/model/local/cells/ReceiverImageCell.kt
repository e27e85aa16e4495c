/*
 * An incoming image cell that copies the message fields and builds a new MediaData from the
 * source's media values. Its mutable media fields are therefore separate from the original's. The
 * aspect parameter is kept apart from media.aspect.
 */
package com.seltafen.chat.model.local.cells

import com.seltafen.chat.model.local.MediaData

class ReceiverImageCell(baseMessage: BaseMessage,
                        val referenceId: String,val aspect: Float) : BaseMessage(baseMessage.timestamp,
        baseMessage.body,
        baseMessage.authorId,baseMessage.type,media = MediaData(baseMessage.media.aspect,baseMessage.media.completed,baseMessage.media.identifier,baseMessage.media.imageData))
