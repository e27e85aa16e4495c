/*
 * Reads the unread notifications of one sender and clears the whole table, on top of the inherited
 * writes.
 */
package com.seltafen.base.db.dao

import androidx.room.Dao
import androidx.room.Query
import com.seltafen.base.db.entities.UnreadNotification

@Dao
abstract class UnreadNotificationDao(): BaseDao<UnreadNotification>() {

    /**
     * Returns an empty list rather than null when the sender has no notifications.
     */
    @Query("SELECT * FROM UnreadNotification WHERE sender = :sender")
    abstract suspend fun getNotificationsBySender(sender: String): List<UnreadNotification>

    @Query("DELETE FROM UnreadNotification")
    abstract suspend fun deleteAll()
}
