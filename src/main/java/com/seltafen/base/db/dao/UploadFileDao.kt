/*
 * Looks up upload records by their states, by source, date and photo side together, or by storage
 * reference. Every argument goes through the same converters that wrote the columns.
 */
package com.seltafen.base.db.dao

import androidx.room.Dao
import androidx.room.Query
import app.data.EntryPoint
import app.data.PhotoSide
import app.data.UploadState
import com.seltafen.base.db.entities.UploadFile
import com.google.firebase.storage.StorageReference

@Dao
abstract class UploadFileDao() : BaseDao<UploadFile>() {
    /**
     * Room binds one argument per state in the list, and each state matches by its stored name.
     */
    @Query("SELECT * FROM UploadFile WHERE uploadState IN (:uploadStates)")
    abstract suspend fun getFilesByState(uploadStates: List<UploadState>): List<UploadFile>

    /**
     * A null progressImageType still matches, because the converter stores it as the text "null".
     * The method returns null when no row matches, and only one row when several do.
     */
    @Query("SELECT * FROM UploadFile WHERE fileSource = :fileSource AND date = :date AND progressImageType = :progressImageType")
    abstract suspend fun findFile(
        fileSource: EntryPoint,
        date: String,
        progressImageType: PhotoSide?
    ): UploadFile?

    @Query("SELECT * FROM UploadFile WHERE fileStorageReference = :fileStorageReference")
    abstract suspend fun getFileByReference(fileStorageReference: StorageReference): UploadFile?

}
