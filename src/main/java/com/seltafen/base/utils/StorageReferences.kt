package com.seltafen.base.utils

import com.google.firebase.storage.FirebaseStorage
import com.google.firebase.storage.StorageReference

/**
 * Where files live in Firebase Storage: each StorageFolder holds the uploaded files by name, with
 * the untouched originals under "original/" and square crops under "square/".
 */
object StorageReferences {
    val instance: StorageReferences
        get() = this

    fun getOriginalUploadReference(folder: StorageFolder, name: String): StorageReference =
        reference("${folder.name.lowercase()}/original/$name")

    fun getUploadReference(folder: StorageFolder, name: String, isSquare: Boolean): StorageReference =
        reference("${folder.name.lowercase()}/${if (isSquare) "square/" else ""}$name")

    fun getFileReference(folder: StorageFolder, name: String): StorageReference = getUploadReference(folder, name, false)

    private fun reference(path: String) = FirebaseStorage.getInstance().getReference(path)
}
