/*
 * Holds a price option read from Firestore and makes it Parcelable. writeToParcel and
 * createFromParcel share a fixed field order. Nullable numbers and booleans go out as a presence
 * flag followed by the value, and strings are written directly.
 */
package com.seltafen.fitbud.data

import android.os.Parcel
import android.os.Parcelable
import app.data.FirestoreDocument
import com.google.firebase.firestore.PropertyName

data class PriceOptions(

    @get:PropertyName("active")
    @set:PropertyName("active")
    var active: Boolean? = false,

    @get:PropertyName("currency")
    @set:PropertyName("currency")
    var currency: String? = null,

    @get:PropertyName("price")
    @set:PropertyName("price")
    var price: Double? = null,

    @get:PropertyName("discount_enabled")
    @set:PropertyName("discount_enabled")
    var discount_enabled: Boolean? = false,

    @get:PropertyName("discounted_price")
    @set:PropertyName("discounted_price")
    var discounted_price: Double? = null,

    @get:PropertyName("duration")
    @set:PropertyName("duration")
    var duration: Long? = null,

    @get:PropertyName("duration_type")
    @set:PropertyName("duration_type")
    var duration_type: String? = null,

    @get:PropertyName("id")
    @set:PropertyName("id")
    var id: String? = null,

    @get:PropertyName("mode")
    @set:PropertyName("mode")
    var mode: String? = null

) : FirestoreDocument(), Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PriceOptions> = object : Parcelable.Creator<PriceOptions> {
            // Reads fields in exactly the order writeToParcel writes them. A flag of 0 means null,
            // and the value is then not read. For example, active = true was written as 1 then 1,
            // so the flag is 1 and 1 != 0 gives true.
            override fun createFromParcel(parcel: Parcel) = PriceOptions(
                parcel.readInt().let { if (it != 0) parcel.readInt() != 0 else null },
                parcel.readString(),
                parcel.readInt().let { if (it != 0) parcel.readDouble() else null },
                parcel.readInt().let { if (it != 0) parcel.readInt() != 0 else null },
                parcel.readInt().let { if (it != 0) parcel.readDouble() else null },
                parcel.readInt().let { if (it != 0) parcel.readLong() else null },
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )

            // Returns an array of the given size filled with nulls.
            override fun newArray(size: Int) = arrayOfNulls<PriceOptions>(size)
        }
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    override fun describeContents() = 0
    /**
     * Each let block ends in writeInt, which returns Unit, so the run branch that writes flag 0
     * fires only when the field is null. Any added or reordered field must change createFromParcel
     * the same way.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        active?.let {
            parcel.writeInt(1)
            parcel.writeInt(if (it) 1 else 0)
        } ?: run { parcel.writeInt(0) }
        // writeString accepts null, so strings need no presence flag.
        parcel.writeString(currency)
        price?.let {
            parcel.writeInt(1)
            parcel.writeDouble(it)
        } ?: run { parcel.writeInt(0) }
        discount_enabled?.let {
            parcel.writeInt(1)
            parcel.writeInt(if (it) 1 else 0)
        } ?: run { parcel.writeInt(0) }
        discounted_price?.let {
            parcel.writeInt(1)
            parcel.writeDouble(it)
        } ?: run { parcel.writeInt(0) }
        duration?.let {
            parcel.writeInt(1)
            parcel.writeLong(it)
        } ?: run { parcel.writeInt(0) }
        parcel.writeString(duration_type)
        parcel.writeString(id)
        parcel.writeString(mode)
    }
}
