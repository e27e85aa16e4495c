/*
 * Keeps android Uri values as their string form and parses them back with Uri.parse when a row is
 * read.
 */
package com.seltafen.base.db.converters

import android.net.Uri
import androidx.room.TypeConverter

class UriConverter {
    @TypeConverter
    fun stringToUri(uriString: String): Uri {
        return Uri.parse(uriString)
    }

    @TypeConverter
    fun uriToString(uri: Uri): String {
        return uri.toString()
    }
}
