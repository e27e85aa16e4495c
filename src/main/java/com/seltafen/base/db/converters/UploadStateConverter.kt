/*
 * Stores UploadState as its constant name and reads it back with valueOf, which throws on an
 * unknown name.
 */
package com.seltafen.base.db.converters

import androidx.room.TypeConverter
import app.data.UploadState

class UploadStateConverter {
    @TypeConverter
    fun stringToUploadState(uploadStateString: String): UploadState {
        return UploadState.valueOf(uploadStateString)
    }

    @TypeConverter
    fun uploadStateToString(uploadState: UploadState): String {
        return uploadState.name
    }
}
