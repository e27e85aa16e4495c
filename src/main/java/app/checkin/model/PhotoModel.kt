/*
 * Describes one progress photo: its slot, date, image data, display ratio, label and loading flag.
 * writeToParcel writes these fields one by one, and CREATOR reads them back in the same order.
 */
package app.checkin.model

import android.os.Parcel
import android.os.Parcelable
import com.seltafen.fitbud.data.PhotoData
import app.sync.model.PhotoSlot

data class PhotoModel(
    val imageType: PhotoSlot,
    val date: String?,
    val photoData: PhotoData?,
    val aspectRatio: Float = 0.67f,
    val identifier: String?,
    val bottomText: String? = null,
    var isLoading: Boolean = false
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun toString(): String {
        return "PhotoModel(imageType=$imageType, date=$date, photoData=$photoData, aspectRatio=$aspectRatio, identifier=$identifier, bottomText=$bottomText, isLoading=$isLoading)"
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The slot enum is written as its name and restored with valueOf, so an unknown or missing
        // name makes createFromParcel throw.
        dest.writeString(imageType.name)
        dest.writeString(date)
        dest.writeParcelable(photoData, flags)
        dest.writeFloat(aspectRatio)
        dest.writeString(identifier)
        dest.writeString(bottomText)
        // isLoading is stored as 1 or 0, and any non-zero int reads back as true.
        dest.writeInt(if (isLoading) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<PhotoModel> {
        override fun createFromParcel(parcel: Parcel): PhotoModel {
            return PhotoModel(
                PhotoSlot.valueOf(parcel.readString()!!),
                parcel.readString(),
                parcel.readParcelable(PhotoModel::class.java.classLoader),
                parcel.readFloat(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<PhotoModel?> {
            return arrayOfNulls(size)
        }
    }


}
