/*
 * Pairs a purchase date string with an optional pack, mapped from Firestore's "date" and "pack"
 * fields and parcelable for Android. The date is written as a nullable string, then the pack
 * behind an int flag, and createFromParcel reads in exactly that order, so a new field must be
 * added at the same position on both sides.
 */
package com.seltafen.fitbud.data

import android.os.Parcel
import android.os.Parcelable
import com.google.firebase.firestore.PropertyName

data class CurrentPurchase(
    @get:PropertyName("date")
    @set:PropertyName("date")
    var date: String? = null,
    @get:PropertyName("pack")
    @set:PropertyName("pack")
    var pack: CurrentPurchasePack? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(date)
        // The pack is preceded by a presence flag: 1 when set, 0 when null
        val purchasePack = pack
        if (purchasePack != null) {
            parcel.writeInt(1)
            purchasePack.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CurrentPurchase> {
        override fun createFromParcel(parcel: Parcel): CurrentPurchase {
            return CurrentPurchase(
                parcel.readString(),
                if (parcel.readInt() != 0) CurrentPurchasePack.CREATOR.createFromParcel(parcel) else null
            )
        }

        override fun newArray(size: Int): Array<CurrentPurchase?> {
            return arrayOfNulls(size)
        }
    }
}
