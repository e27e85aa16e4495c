/*
 * Maps EntryPoint to and from its constant name for the fileSource column. Renaming a constant
 * makes rows saved under the old name unreadable.
 */
package com.seltafen.base.db.converters

import androidx.room.TypeConverter
import app.data.EntryPoint

class FileSourceConverter {
    @TypeConverter
    fun stringToFileSource(fileSourceString: String): EntryPoint {
        return EntryPoint.valueOf(fileSourceString)
    }

    @TypeConverter
    fun fileSourceToString(fileSource: EntryPoint): String {
        return fileSource.name
    }
}
