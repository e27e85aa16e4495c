/*
 * An incoming link cell copying the message text fields, with media left at default and a
 * replaceable urlInfo.
 */
package com.seltafen.chat.model.local.cells

import com.seltafen.chat.model.local.UrlInfo

class ReceiverUrlCell(baseMessage: BaseMessage,
                      val referenceId: String,var urlInfo:UrlInfo) : BaseMessage(baseMessage.timestamp,
        baseMessage.body,
        baseMessage.authorId,baseMessage.type)
