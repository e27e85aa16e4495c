/*
 * Describes one file queued for upload, keyed by its storage reference path. Saving another file
 * under the same reference replaces the earlier row through the REPLACE inserts. The state starts
 * as INITIALIZED and the photo side defaults to null.
 */
package com.seltafen.base.db.entities

import android.net.Uri
import androidx.room.Entity
import androidx.room.PrimaryKey
import app.data.EntryPoint
import app.data.MediaType
import app.data.PhotoSide
import app.data.UploadState
import com.google.firebase.storage.StorageReference
import java.io.Serializable

@Entity
data class UploadFile(
    @PrimaryKey var fileStorageReference: StorageReference,
    var fileUri: Uri,
    var uploadState: UploadState = UploadState.INITIALIZED,
    var fileSource: EntryPoint,
    var contentType: MediaType,
    var progressImageType: PhotoSide? = null,
    var date: String
) : Serializable
