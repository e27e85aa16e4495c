/*
 * Carries a measurement setting that is both mapped to Firestore field names and passed between
 * Android components as a Parcelable. writeToParcel and Creator.createFromParcel must handle the
 * six fields in the same order with the same presence flags, or each later read lands on the wrong
 * value.
 */
package com.seltafen.fitbud.data

import android.os.Parcel
import android.os.Parcelable
import com.google.firebase.firestore.PropertyName

data class Measurements(
        @get:PropertyName("priority")
        @set:PropertyName("priority")
        var priority: Int? = null,
        @get:PropertyName("tracking")
        @set:PropertyName("tracking")
        var tracking: Boolean? = false,
        @get:PropertyName("target")
        @set:PropertyName("target")
        var target: Double? = 0.0,
        @get:PropertyName("unitType")
        @set:PropertyName("unitType")
        var unit: String? = null,
        @get:PropertyName("optional")
        @set:PropertyName("optional")
        var optional: Boolean? = true,
        @get:PropertyName("value")
        @set:PropertyName("value")
        var value: String? = null
) : Parcelable {
    /**
     * Returns 0 because no file descriptors are written to the parcel.
     */
    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            // Each nullable non-string value is preceded by a presence flag (1 = present, 0 = null)
            priority?.let {
                writeInt(1)
                writeInt(it)
            } ?: writeInt(0)
            tracking?.let {
                writeInt(1)
                writeInt(if (it) 1 else 0)
            } ?: writeInt(0)
            target?.let {
                writeInt(1)
                writeDouble(it)
            } ?: writeInt(0)
            // Strings need no presence flag, because writeString records null itself and
            // readString returns it.
            writeString(unit)
            optional?.let {
                writeInt(1)
                writeInt(if (it) 1 else 0)
            } ?: writeInt(0)
            writeString(value)
        }
    }

    class Creator : Parcelable.Creator<Measurements> {
        /**
         * Each flag is read first, and 0 gives null without reading a value; tracking written as 1
         * then 0 comes back as false.
         */
        override fun createFromParcel(parcel: Parcel) = Measurements(
                if (parcel.readInt() != 0) parcel.readInt() else null,
                if (parcel.readInt() != 0) parcel.readInt() != 0 else null,
                if (parcel.readInt() != 0) parcel.readDouble() else null,
                parcel.readString(),
                if (parcel.readInt() != 0) parcel.readInt() != 0 else null,
                parcel.readString()
        )

        override fun newArray(size: Int) = arrayOfNulls<Measurements>(size)
    }

    companion object {
        /**
         * JvmField makes CREATOR a static field, which Android needs in order to rebuild the
         * object from a Parcel.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<Measurements> = Creator()
    }
}
