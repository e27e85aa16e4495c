/*
 * Holds one subscription record whose properties map to Firestore fields of the same names, and
 * lets it be passed between Android components as a Parcel. writeToParcel writes the five strings
 * in a fixed order, and the Parcel constructor, reached through CREATOR, reads them back in that
 * same order. A new field must go at the same position in both.
 */
package com.seltafen.fitbud.data

import android.os.Parcel
import android.os.Parcelable

import com.google.firebase.firestore.PropertyName

data class Subscription(
    @get:PropertyName("id") @set:PropertyName("id") var id: String? = null,
    @get:PropertyName("lastPaid") @set:PropertyName("lastPaid") var lastPaid: String? = null,
    @get:PropertyName("renewsOn") @set:PropertyName("renewsOn") var renewsOn: String? = null,
    @get:PropertyName("cancelledOn") @set:PropertyName("cancelledOn") var cancelledOn: String? = null,
    @get:PropertyName("status") @set:PropertyName("status") var status: String? = null
) : Parcelable {

    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(lastPaid)
        parcel.writeString(renewsOn)
        parcel.writeString(cancelledOn)
        parcel.writeString(status)
    }

    /**
     * Zero means the parcel holds no file descriptors.
     */
    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Subscription> {
            override fun createFromParcel(parcel: Parcel): Subscription = Subscription(parcel)
            // The array starts filled with nulls, and the framework fills it in.
            override fun newArray(size: Int): Array<Subscription?> = arrayOfNulls(size)
        }
    }
}
