/*
 * Describes one progress photo as a list cell that can be parcelled and loaded through Glide: its
 * data, slot, identifier, confidence and privacy flag. getCacheKey joins the slot key and the
 * identifier. getGlideSource uses that one key for both the local check-in image path and the
 * CHECK_IN storage upload reference, so both locations name the same photo.
 */
package app.sync.model

import android.os.Parcel
import android.os.Parcelable
import app.adapter.item.Cell
import com.seltafen.base.glide.MediaGlideModel
import com.seltafen.base.utils.FileUtils
import com.seltafen.base.utils.StorageFolder
import com.seltafen.base.utils.StorageReferences
import com.seltafen.fitbud.data.PhotoData

class ProgressPhoto(
        val photoData: PhotoData,
        val type: PhotoSlot,
        val identifier: String,
        val confidence: Float,
        private val isPrivate: Boolean = false) : Cell, Parcelable {

    // The names the check-in editor reads these by.
    val data get() = photoData
    val slot get() = type
    val path get() = identifier
    val scale get() = confidence

    fun getGlideSource(): MediaGlideModel {
        val localPath: String = FileUtils.getCheckInImagePath(getCacheKey())
        val reference = StorageReferences.getUploadReference(StorageFolder.CHECK_IN, getCacheKey(), false)
        return MediaGlideModel(localPath, reference)
    }

    /**
     * For example, a slot key of k and an identifier of 42 give "k_42".
     */
    fun getCacheKey(): String {
        return "${type.key}_$identifier"
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        photoData.writeToParcel(parcel, 0)
        // The slot is stored by its enum name and restored with PhotoSlot.valueOf, so the string
        // read back must match a PhotoSlot constant.
        parcel.writeString(type.name)
        parcel.writeString(identifier)
        parcel.writeFloat(confidence)
        // The boolean travels as an int, 1 for private and 0 otherwise. The creator treats any
        // non-zero value as true.
        parcel.writeInt(if (isPrivate) 1 else 0)
    }

    class ProgressPhotoCreator : Parcelable.Creator<ProgressPhoto> {
        override fun createFromParcel(source: Parcel): ProgressPhoto {
            // Reads in the order writeToParcel writes: photo data, slot name, identifier,
            // confidence, privacy flag.
            return ProgressPhoto(
                    PhotoData.CREATOR.createFromParcel(source),
                    PhotoSlot.valueOf(source.readString()!!),
                    source.readString()!!,
                    source.readFloat(),
                    source.readInt() != 0)
        }

        override fun newArray(size: Int): Array<ProgressPhoto?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @Suppress("unused")
        @JvmField
        val CREATOR = ProgressPhotoCreator()
    }
}
