/*
 * Holds a food entry whose Kotlin property names differ from its Firestore keys, and lets it
 * travel between Android components as a Parcelable. writeToParcel flattens the fields in a fixed
 * order, and the nested Creator reads them back in that same order. Any field that is added or
 * reordered must change on both sides together. The Android runtime finds the CREATOR companion
 * field to rebuild instances.
 */
package com.seltafen.fitbud.data

import android.os.Parcel
import android.os.Parcelable

import com.google.firebase.firestore.PropertyName

import app.data.FirestoreDocument

data class UserFoodItem(
    @get:PropertyName("title") @set:PropertyName("title") var displayName: String = "",
    @get:PropertyName("ref_name") @set:PropertyName("ref_name") var refName: String = "",
    @get:PropertyName("serving") @set:PropertyName("serving") var serving: String = "",
    @get:PropertyName("serving_size") @set:PropertyName("serving_size") var servingSize: Double = 0.0,
    @get:PropertyName("serving_unit") @set:PropertyName("serving_unit") var servingUnit: String = "",
    @get:PropertyName("macros") @set:PropertyName("macros") var macros: Macros? = null
) : FirestoreDocument(), Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(displayName)
        parcel.writeString(refName)
        parcel.writeString(serving)
        parcel.writeDouble(servingSize)
        parcel.writeString(servingUnit)
        // A presence flag comes before the nested macros so the reader knows whether macros data
        // follows; a null value writes only 0.
        macros?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, 0)
        } ?: parcel.writeInt(0)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<UserFoodItem> {
        override fun createFromParcel(parcel: Parcel): UserFoodItem {
            // Reads must mirror the write order exactly. The non-null assertions hold because the
            // writer only ever writes the non-nullable string properties.
            return UserFoodItem(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readDouble(),
                parcel.readString()!!, parcel.let {
                    if (it.readInt() != 0) Macros.CREATOR.createFromParcel(it) else null
                }
            )
        }

        override fun newArray(size: Int): Array<UserFoodItem?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which Android's Parcelable lookup requires.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<UserFoodItem> = Creator()
    }
}
