/*
 * Describes an attachment by a completion flag, an identifier and an optional size. The same field
 * names are used for Firestore and Gson. Parcelable is written by hand, so writeToParcel and
 * Creator must agree on field order.
 */
package com.seltafen.fitbud.data

import android.os.Parcel
import android.os.Parcelable
import com.google.firebase.firestore.PropertyName
import com.google.gson.annotations.SerializedName

data class AttachmentData(
        @SerializedName("completed")
        @get:PropertyName("completed") @set:PropertyName("completed")
        var completed: Boolean = true,
        @SerializedName("identifier")
        @get:PropertyName("identifier") @set:PropertyName("identifier")
        var identifier: String? = null,
        @SerializedName("size")
        @get:PropertyName("size") @set:PropertyName("size")
        var size: Long? = null) : Parcelable {

    override fun describeContents(): Int = 0

    /**
     * Writes completed as 1 or 0, then identifier. Then writes a 1 marker followed by the size, or
     * a lone 0 when size is null.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(if (completed) 1 else 0)
        dest.writeString(identifier)
        size?.let {
            dest.writeInt(1)
            dest.writeLong(it)
        } ?: dest.writeInt(0)
    }

    class Creator : Parcelable.Creator<AttachmentData> {
        /**
         * Reads in writeToParcel's order. For example, a size of 2048 arrives as marker 1 then
         * 2048, while a null size is only marker 0.
         */
        override fun createFromParcel(source: Parcel): AttachmentData = AttachmentData(
                source.readInt() != 0,
                source.readString(),
                if (source.readInt() != 0) source.readLong() else null)

        override fun newArray(size: Int): Array<AttachmentData?> = arrayOfNulls(size)
    }

    companion object {
        /**
         * Android finds this static field by the name CREATOR when rebuilding instances from a
         * Parcel.
         */
        @JvmField val CREATOR: Parcelable.Creator<AttachmentData> = Creator()
    }
}
