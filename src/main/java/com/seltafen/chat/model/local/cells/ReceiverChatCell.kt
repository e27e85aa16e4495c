/*
 * An incoming text cell copying four message fields; its media gets the default.
 */
package com.seltafen.chat.model.local.cells

class ReceiverChatCell(baseMessage: BaseMessage,
                       val referenceId: String) : BaseMessage(baseMessage.timestamp,
        baseMessage.body,
        baseMessage.authorId,baseMessage.type)
