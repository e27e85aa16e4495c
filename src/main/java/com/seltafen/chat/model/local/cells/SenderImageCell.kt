/*
 * An outgoing image cell that copies the message fields into a new MediaData, so changes to its
 * media leave the source's untouched. messageStatus and progress are mutable Ints, and progress
 * starts at 0.
 */
package com.seltafen.chat.model.local.cells

import com.seltafen.chat.model.local.MediaData

class SenderImageCell(baseMessage: BaseMessage,var messageStatus:Int,
                      val referenceId: String,val aspect:Float,var progress:Int=0) : BaseMessage(baseMessage.timestamp,
        baseMessage.body,
        baseMessage.authorId,baseMessage.type,MediaData(baseMessage.media.aspect,baseMessage.media.completed,baseMessage.media.identifier,baseMessage.media.imageData))
