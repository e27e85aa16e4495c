/*
 * One chat list row as a Cell, holding author, body, type, sent flag and media.
 */
package com.seltafen.chat.model.local

import app.adapter.item.Cell
import java.util.Date

class ChatPageCell (
    val id: String,
    val authorId: String = "",
    val body: String = "",
    var date: Date? = null,
    val type: String = "",
    val isSent: Boolean = true,
    val media: MediaData = MediaData()
) : Cell
