/*
 * Represents one unread notification. The id starts null so Room assigns it on insert, and the
 * date defaults to the moment the object is created.
 */
package com.seltafen.base.db.entities

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.util.Date

@Entity
class UnreadNotification(
    @PrimaryKey(autoGenerate = true) val id: Int? = null,
    val sender: String,
    val body: String,
    val date: Date = Date()
)
