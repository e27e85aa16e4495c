/*
 * Stores the optional PhotoSide as its name, using the text "null" when no value is present.
 */
package com.seltafen.base.db.converters

import androidx.room.TypeConverter
import app.data.PhotoSide

class ProgressImageTypeConverter {
    @TypeConverter
    fun stringToProgressImageType(progressImageTypeString: String): PhotoSide? {
        // Turns the sentinel text back into null, because valueOf would throw on it.
        if (progressImageTypeString == "null") return null
        return PhotoSide.valueOf(progressImageTypeString)
    }

    @TypeConverter
    fun progressImageTypeToString(progressImageType: PhotoSide?): String {
        // ?.name yields null for a null input and toString() turns that into "null", so this
        // column never holds SQL NULL.
        return progressImageType?.name.toString()
    }
}
