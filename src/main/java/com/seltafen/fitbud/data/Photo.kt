/*
 * Holds one photo entry: an aspect value, an identifier and three optional PhotoData sides (back,
 * front, side). Each field has the same lowercase key for Gson and for Firestore. writeToParcel
 * writes the fields in a fixed order, and the Parcel constructor must read them back in exactly
 * that order. The nested PhotoData values are written inline through their own writeToParcel and
 * read back through PhotoData.CREATOR, so a change to PhotoData's layout also changes this one.
 */
package com.seltafen.fitbud.data

import android.os.Parcel
import android.os.Parcelable
import app.adapter.item.Cell
import com.google.firebase.firestore.PropertyName
import com.google.gson.annotations.SerializedName

data class Photo(@SerializedName("aspect") @get:PropertyName(value = "aspect") @set:PropertyName(value = "aspect") var aspect: Float? = null,
                 @SerializedName("identifier") @get:PropertyName(value = "identifier") @set:PropertyName(value = "identifier") var identifier: String? = null,
                 @SerializedName("back") @get:PropertyName(value = "back") @set:PropertyName(value = "back") var back: PhotoData? = null,
                 @SerializedName("front") @get:PropertyName(value = "front") @set:PropertyName(value = "front") var front: PhotoData? = null,
                 @SerializedName("side") @get:PropertyName(value = "side") @set:PropertyName(value = "side") var side: PhotoData? = null) :
    Cell, Parcelable {

    // Each nullable value is preceded by a presence flag (1 = present, 0 = null)
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() != 0) parcel.readFloat() else null,
        parcel.readString(),
        if (parcel.readInt() != 0) PhotoData.CREATOR.createFromParcel(parcel) else null,
        if (parcel.readInt() != 0) PhotoData.CREATOR.createFromParcel(parcel) else null,
        if (parcel.readInt() != 0) PhotoData.CREATOR.createFromParcel(parcel) else null
    ) {
    }

    /**
     * The layout is: aspect flag and float, identifier, then a flag and body for back, front and
     * side. For example, aspect 1.5 with only front set gives 1, 1.5f, identifier, 0, 1, front's
     * fields, 0.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        val aspect = this.aspect
        if (aspect != null) {
            parcel.writeInt(1)
            parcel.writeFloat(aspect)
        } else {
            parcel.writeInt(0)
        }
        // No presence flag is needed here because writeString stores null itself and readString
        // returns it.
        parcel.writeString(identifier)
        val back = this.back
        if (back != null) {
            parcel.writeInt(1)
            // The nested object writes straight into the same parcel, so its bytes sit between
            // this object's flags.
            back.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        val front = this.front
        if (front != null) {
            parcel.writeInt(1)
            front.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        val side = this.side
        if (side != null) {
            parcel.writeInt(1)
            side.writeToParcel(parcel, 0)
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
     * Naming the companion CREATOR produces the static CREATOR field that Android looks up when it
     * unparcels this class.
     */
    companion object CREATOR : Parcelable.Creator<Photo> {
        override fun createFromParcel(parcel: Parcel): Photo {
            return Photo(parcel)
        }

        /**
         * Returns an array of nulls, which the framework fills.
         */
        override fun newArray(size: Int): Array<Photo?> {
            return arrayOfNulls(size)
        }
    }
}
