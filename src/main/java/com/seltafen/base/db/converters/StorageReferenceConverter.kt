/*
 * Persists a Firebase StorageReference as its path and rebuilds it from the default
 * FirebaseStorage instance. The bucket is not stored, so every reference reads back relative to
 * the default bucket.
 */
package com.seltafen.base.db.converters

import androidx.room.TypeConverter
import com.google.firebase.storage.FirebaseStorage
import com.google.firebase.storage.StorageReference

class StorageReferenceConverter {
    @TypeConverter
    fun stringToStorageReference(storageReferenceString: String): StorageReference {
        return FirebaseStorage.getInstance()
            .getReference(storageReferenceString)
    }

    @TypeConverter
    fun storageReferenceToString(storageReference: StorageReference): String {
        return storageReference.path
    }
}
