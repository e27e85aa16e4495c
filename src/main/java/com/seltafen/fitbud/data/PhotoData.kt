/*
 * Holds the state of one photo side: a nullable completed flag and image data as a string, under
 * the keys "completed" and "image_data". The parcel layout is a presence int, the boolean stored
 * as an int, then the string. Photo also reads and writes this layout inline.
 */
package com.seltafen.fitbud.data

import android.os.Parcel
import android.os.Parcelable
import com.google.firebase.firestore.PropertyName
import com.google.gson.annotations.SerializedName

data class PhotoData(@SerializedName("completed") @get:PropertyName(value = "completed") @set:PropertyName(value = "completed") var completed: Boolean? = false,
                     @SerializedName("image_data") @get:PropertyName(value = "image_data") @set:PropertyName(value = "image_data") var imageData: String? = null) :
    Parcelable {

    // The completed value is preceded by a presence flag (1 = present, 0 = null)
    constructor(parcel: Parcel) : this(
            if (parcel.readInt() != 0) parcel.readInt() != 0 else null,
            parcel.readString()) {
    }

    /**
     * completed true with imageData null writes 1, 1, then a null string. completed null writes a
     * single 0, and the constructor then skips the second int read.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        val completed = this.completed
        if (completed != null) {
            parcel.writeInt(1)
            parcel.writeInt(if (completed) 1 else 0)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(imageData)
    }

    /**
     * Returns 0 because there are no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PhotoData> {
        override fun createFromParcel(parcel: Parcel): PhotoData {
            return PhotoData(parcel)
        }

        override fun newArray(size: Int): Array<PhotoData?> {
            return arrayOfNulls(size)
        }
    }
}
