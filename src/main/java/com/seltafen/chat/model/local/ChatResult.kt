/*
 * Bundles a chat cell list with how it changed and whether to scroll down.
 */
package com.seltafen.chat.model.local

import app.adapter.item.Cell

data class ChatResult constructor(
    val chatList: List<Cell>,
    val type: ListChangeType,
    val isScrollToBottom: Boolean,
    val indexUpdated: Int = -1,
    val updateSeenView : Boolean = false
)
