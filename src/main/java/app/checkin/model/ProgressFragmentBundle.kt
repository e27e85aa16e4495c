/*
 * Bundles a week label, a date and a list of photo models into one Parcelable, so they can be
 * passed together as a single argument.
 */
package app.checkin.model

import android.os.Parcel
import android.os.Parcelable

data class ProgressFragmentBundle constructor(
    val week: String?,
    val date: String?,
    val imagesList: List<PhotoModel>
) :Parcelable{
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(week)
        dest.writeString(date)
        // The count goes before the items so that createFromParcel knows how many PhotoModel
        // records to read back. Each item is written inline with no type header and is read
        // through PhotoModel.createFromParcel.
        dest.writeInt(imagesList.size)
        imagesList.forEach {
            it.writeToParcel(dest, 0)
        }
    }

    companion object CREATOR : Parcelable.Creator<ProgressFragmentBundle> {
        override fun createFromParcel(parcel: Parcel): ProgressFragmentBundle {
            val week = parcel.readString()
            val date = parcel.readString()
            val size = parcel.readInt()
            val images = ArrayList<PhotoModel>(size)
            repeat(size) {
                images.add(PhotoModel.createFromParcel(parcel))
            }
            return ProgressFragmentBundle(week, date, images)
        }

        override fun newArray(size: Int): Array<ProgressFragmentBundle?> {
            return arrayOfNulls(size)
        }
    }
}
