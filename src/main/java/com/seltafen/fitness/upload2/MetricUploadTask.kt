/*
 * Turns a map from photo side to local file path into upload records and hands the whole batch to
 * ImageUploadUtils. Each record holds a check-in storage reference, a file uri, the INITIALIZED
 * state, the CHECK_IN entry point, the IMAGE media type, the photo side and today's date.
 */
package com.seltafen.fitness.upload2

import android.net.Uri
import app.data.EntryPoint
import app.data.LiveUseCase
import app.data.MediaType
import app.data.PhotoSide
import app.data.UploadState
import com.seltafen.base.db.entities.UploadFile
import com.seltafen.base.helper.DateHelper
import com.seltafen.base.utils.StorageFolder
import com.seltafen.base.utils.StorageReferences
import com.seltafen.fitness.upload.ImageUploadUtils
import java.io.File
import java.util.EnumMap

class MetricUploadTask : LiveUseCase<EnumMap<PhotoSide, String>, Unit>() {

    override fun createCall(parameters: EnumMap<PhotoSide, String>) {
        val checkinUploadList = mutableListOf<UploadFile>()
        
        // A single date string, in day, short month and year format, is shared by every file in
        // the batch.
        val date = DateHelper.getCurrentDate("dd MMM yyyy");
        
        // Queue every photo path whose uri has a file name
        for (key in parameters.keys) {
            if (parameters[key] != null && Uri.parse(parameters[key]).lastPathSegment != null) {
                // The storage name is the uri's last segment plus ".jpg"; for example,
                // "/x/front.jpg" becomes "front.jpg.jpg".
                val originalStorageReference = StorageReferences.getOriginalUploadReference(
                    StorageFolder.CHECK_IN,
                    "${if (Uri.parse(parameters[key]).lastPathSegment != null) (Uri.parse(parameters[key]).lastPathSegment + ".jpg") else ""}"
                );
                checkinUploadList.add(
                    UploadFile(
                        originalStorageReference,
                        Uri.fromFile(File(parameters[key])),
                        UploadState.INITIALIZED, EntryPoint.CHECK_IN, MediaType.IMAGE,
                        key,
                        date
                    )
                )
            }
        }
        // This call is made even when the list is empty, for example when every map value was
        // null.
        ImageUploadUtils.uploadFileList(checkinUploadList)
    }
}
