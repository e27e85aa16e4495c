/*
 * An outgoing text cell adding a mutable Int messageStatus and referenceId; media is not copied.
 */
package com.seltafen.chat.model.local.cells

class SenderChatCell(baseMessage: BaseMessage,var messageStatus:Int,
                     val referenceId: String) : BaseMessage(baseMessage.timestamp,
        baseMessage.body,
        baseMessage.authorId,baseMessage.type)
