/*
 * Holds one tag document with Firestore field names fixed by annotations, and parcels it by hand.
 * writeToParcel and CREATOR.createFromParcel must agree field by field, because the parcel carries
 * no field names, only a sequence of values.
 */
package com.seltafen.fitbud.data

import android.os.Parcel
import android.os.Parcelable

import app.data.FirestoreDocument

import com.google.firebase.firestore.PropertyName
import com.google.gson.annotations.SerializedName

data class Tag(
    @get: PropertyName("value") @set: PropertyName("value") var value: String,
    @get: PropertyName("isDefault") @set: PropertyName("isDefault") var isDefault: Boolean? = false,
    @get: PropertyName("app_enabled") @set: PropertyName("app_enabled") var app_enabled: Boolean? = true,
    @get: PropertyName("order") @set: PropertyName("order") var order: Int,
    @get: PropertyName("sub_op") @set: PropertyName("sub_op") var subOp: String?,
    @get: PropertyName("unit_type") @set: PropertyName("unit_type") @SerializedName("unit_type") var unitType: String?,
) : FirestoreDocument(), Parcelable {

    /**
     * Fields inherited from FirestoreDocument are not written here; only the six constructor
     * properties are.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(value)
        // A nullable Boolean is written as a presence flag followed by the value only when
        // present. For example, true writes 1 then 1, false writes 1 then 0, and null writes a
        // single 0.
        isDefault?.let {
            parcel.writeInt(1)
            parcel.writeInt(if (it) 1 else 0)
        } ?: parcel.writeInt(0)

        app_enabled?.let {
            parcel.writeInt(1)
            parcel.writeInt(if (it) 1 else 0)
        } ?: parcel.writeInt(0)

        parcel.writeInt(order)
        parcel.writeString(subOp)
        parcel.writeString(unitType)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Tag> {
        override fun createFromParcel(parcel: Parcel): Tag {
            // The second readInt for each Boolean runs only when its flag is nonzero, which
            // matches the write side. Reading it unconditionally would shift every later field by
            // one.
            return Tag(
                value = parcel.readString()!!,
                isDefault = if (parcel.readInt() != 0) parcel.readInt() != 0 else null,
                app_enabled = if (parcel.readInt() != 0) parcel.readInt() != 0 else null,
                order = parcel.readInt(),
                subOp = parcel.readString(),
                unitType = parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<Tag?> {
            return arrayOfNulls(size)
        }
    }
}
