/*
 * Glide model pairing a local file path with a storage reference; its equality, ordering, hash and
 * text all come from the reference alone.
 */
package com.seltafen.base.glide

import com.google.firebase.storage.StorageReference

/**
 * Represents an Image that can be a local image or a Remote image
 */
class MediaGlideModel(val filePath: String, val storageRef: StorageReference) :
    Comparable<MediaGlideModel> {


    override fun compareTo(other: MediaGlideModel): Int {
        return storageRef.compareTo(other.storageRef)
    }

    override fun equals(other: Any?): Boolean {
        if (other !is MediaGlideModel) {
            return false
        }
        // The file path is ignored, so two models with the same reference are equal even when
        // their paths differ.
        return other.storageRef.toString() == this.storageRef.toString()
    }

    override fun hashCode(): Int {
        return storageRef.hashCode()
    }

    override fun toString(): String {
        return storageRef.toString()
    }
}
