/*
 * Stores java.util.Date as epoch milliseconds and converts back, passing null through both ways so
 * nullable date columns stay NULL.
 */
package com.seltafen.base.db.entities

import androidx.room.TypeConverter
import java.util.Date

class TimestampConverter {
    @TypeConverter
    fun fromTimestamp(value: Long?): Date? {
        return if (value == null) null else Date(value)
    }

    @TypeConverter
    fun dateToTimestamp(date: Date?): Long? {
        return if (date == null) null else date.time
    }
}
