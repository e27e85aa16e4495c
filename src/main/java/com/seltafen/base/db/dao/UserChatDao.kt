/*
 * Reads chats newest first, either as the single latest chat or as a paged source, and updates the
 * download progress of one chat in place.
 */
package com.seltafen.base.db.dao

import androidx.paging.DataSource
import androidx.room.Dao
import androidx.room.Query
import com.seltafen.base.db.entities.UserChat

@Dao
abstract class UserChatDao() : BaseDao<UserChat>() {
    /**
     * Returns null when the table is empty.
     */
    @Query("SELECT * FROM UserChat ORDER BY date DESC LIMIT 1")
    abstract suspend fun getLastChat(): UserChat?

    @Query("UPDATE UserChat SET downloadingStatus = :downloadStatus, downloadingPercent = :downloadPercent WHERE id = :chatId")
    abstract suspend fun updateDownloadProgress(
        downloadStatus: Int,
        downloadPercent: Int,
        chatId: String
    )

    /**
     * Not suspend: Room invalidates the data sources this factory creates when UserChat changes,
     * so the pages reload after writes.
     */
    @Query("SELECT * FROM UserChat ORDER BY date DESC")
    abstract fun getChatsPagingFactory(): DataSource.Factory<Int, UserChat>


}
