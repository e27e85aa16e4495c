/*
 * Stores one chat message keyed by id. The download status and percent are mutable so progress can
 * change, and the optional media is flattened into chat_ columns, all of which are NULL when there
 * is no media.
 */
package com.seltafen.base.db.entities

import androidx.room.Embedded
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.util.Date

@Entity
data class UserChat(
    @PrimaryKey val id: String,
    val authorId: String,
    val body: String?,
    val date: Date,
    val type: String,
    val isSent: Boolean = true,
    var downloadingStatus: Int = 0,
    var downloadingPercent: Int? = null,
    @Embedded(prefix = "chat_") val media: ChatMedia?
)
