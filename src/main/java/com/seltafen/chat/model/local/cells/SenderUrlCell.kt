/*
 * An outgoing link cell with a mutable Int messageStatus and replaceable urlInfo; media is not
 * copied and stays at its default.
 */
package com.seltafen.chat.model.local.cells

import com.seltafen.chat.model.local.UrlInfo

class SenderUrlCell(baseMessage: BaseMessage,var messageStatus:Int,
                    val referenceId: String,var urlInfo: UrlInfo) : BaseMessage(baseMessage.timestamp,
        baseMessage.body,
        baseMessage.authorId,baseMessage.type)
