/*
 * Holds three nullable Boolean flags for the back, front and side photos. Their Firestore keys are
 * capitalized, unlike the lowercase keys in Photo. Each flag is parcelled as a presence int
 * followed by its value int, which keeps null distinct from false. The Parcel constructor reads
 * the flags in the same back, front, side order that writeToParcel writes them.
 */
package com.seltafen.fitbud.data

import android.os.Parcel
import android.os.Parcelable
import com.google.firebase.firestore.PropertyName
import app.data.FirestoreDocument

/**
 * There is no SerializedName here, so Gson would use the Kotlin field names rather than the
 * capitalized Firestore keys.
 */
data class Photos(@get:PropertyName(value = "Back") @set:PropertyName(value = "Back") var back: Boolean? = false,
                  @get:PropertyName(value = "Front") @set:PropertyName(value = "Front") var front: Boolean? = false,
                  @get:PropertyName(value = "Side") @set:PropertyName(value = "Side") var side: Boolean? = false) : FirestoreDocument(), Parcelable {
    // Each value is preceded by a presence flag (1 = present, 0 = null)
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() != 0) parcel.readInt() != 0 else null,
        if (parcel.readInt() != 0) parcel.readInt() != 0 else null,
        if (parcel.readInt() != 0) parcel.readInt() != 0 else null) {
    }

    /**
     * For example, back false, front null and side true writes 1, 0, 0, 1, 1, which is five ints.
     * A null flag takes one int and a present flag takes two.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        val back = this.back
        if (back != null) {
            parcel.writeInt(1)
            parcel.writeInt(if (back) 1 else 0)
        } else {
            parcel.writeInt(0)
        }
        val front = this.front
        if (front != null) {
            parcel.writeInt(1)
            parcel.writeInt(if (front) 1 else 0)
        } else {
            parcel.writeInt(0)
        }
        val side = this.side
        if (side != null) {
            parcel.writeInt(1)
            parcel.writeInt(if (side) 1 else 0)
        } else {
            parcel.writeInt(0)
        }
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR provides the static field Android needs to rebuild Photos from
     * a parcel.
     */
    companion object CREATOR : Parcelable.Creator<Photos> {
        override fun createFromParcel(parcel: Parcel): Photos {
            return Photos(parcel)
        }

        override fun newArray(size: Int): Array<Photos?> {
            return arrayOfNulls(size)
        }
    }
}
