/*
 * Stores MediaType columns as the constant's name and reads them back by name. valueOf throws if a
 * stored string matches no constant.
 */
package com.seltafen.base.db.converters

import androidx.room.TypeConverter
import app.data.MediaType

class ContentTypeConverter {
    @TypeConverter
    fun stringToContentType(contentTypeString: String): MediaType {
        return MediaType.valueOf(contentTypeString)
    }

    @TypeConverter
    fun contentTypeToString(contentType: MediaType): String {
        return contentType.name
    }
}
