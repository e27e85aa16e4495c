/*
 * Holds calories, carbs, fat and protein as doubles, read from Firestore by key and flattened into
 * a Parcel. writeToParcel and Creator.createFromParcel must agree on order: the fields go out and
 * come back as calories, carbs, fat, protein.
 */
package com.seltafen.fitbud.data

import android.os.Parcel
import android.os.Parcelable

import com.google.firebase.firestore.PropertyName

data class Macros(
    @get:PropertyName("calories")
    @set:PropertyName("calories")
    var calories: Double = 0.0,
    @get:PropertyName("carbs")
    @set:PropertyName("carbs")
    var carbs: Double = 0.0,
    @get:PropertyName("fat")
    @set:PropertyName("fat")
    var fat: Double = 0.0,
    @get:PropertyName("protein")
    @set:PropertyName("protein")
    var protein: Double = 0.0
) : Parcelable {

    /**
     * Because all four values are doubles, a change of order here without the same change in
     * createFromParcel would swap values without any error.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeDouble(calories)
        parcel.writeDouble(carbs)
        parcel.writeDouble(fat)
        parcel.writeDouble(protein)
    }

    /**
     * Zero signals that the flattened data holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<Macros> {
        /**
         * Reads the four doubles by position into the constructor, so the order must match
         * writeToParcel.
         */
        override fun createFromParcel(parcel: Parcel): Macros {
            return Macros(
                parcel.readDouble(),
                parcel.readDouble(),
                parcel.readDouble(),
                parcel.readDouble()
            )
        }

        /**
         * Returns a null-filled array of the requested size for the Parcel code to fill.
         */
        override fun newArray(size: Int): Array<Macros?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which the Parcelable machinery looks up by
         * reflection.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<Macros> = Creator()
    }
}
