/*
 * Describes a pack record from Firestore, with reference name, title, image, index, description,
 * active flag and price options, and makes it Parcelable. The parcel layout is three strings, a
 * presence flag before index, description, a presence flag before active, then the count of price
 * options followed by each PriceOptions entry. createFromParcel reads the same sequence, so both
 * sides must change together.
 */
package com.seltafen.fitbud.data

import app.data.FirestoreDocument
import com.google.firebase.firestore.PropertyName

data class Pack(
    @get:PropertyName("ref_name")
    @set:PropertyName("ref_name")
    var ref_name: String? = null,

    @get:PropertyName("title")
    @set:PropertyName("title")
    var title: String? = null,

    @get:PropertyName("image")
    @set:PropertyName("image")
    var image: String? = null,

    @get:PropertyName("index")
    @set:PropertyName("index")
    var index: Int? = null,

    @get:PropertyName("description")
    @set:PropertyName("description")
    var description: String? = null,

    @get:PropertyName("active")
    @set:PropertyName("active")
    var active: Boolean? = null,

    @get:PropertyName("price_opts")
    @set:PropertyName("price_opts")
    var price_opts: ArrayList<PriceOptions> = ArrayList()
) : FirestoreDocument(), android.os.Parcelable {

    override fun writeToParcel(parcel: android.os.Parcel, flags: Int) {
        parcel.writeString(ref_name)
        parcel.writeString(title)
        parcel.writeString(image)
        // A nullable Int is written as a flag then its value: index 3 gives 1 then 3, while null
        // gives a single 0, so the reader reads a second int only after a nonzero flag.
        if (index != null) {
            parcel.writeInt(1)
            parcel.writeInt(index!!)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(description)
        if (active != null) {
            parcel.writeInt(1)
            // active true becomes 1 then 1, false 1 then 0, and null a single 0; the reader turns
            // the second int back into a Boolean.
            parcel.writeInt(if (active == true) 1 else 0)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeInt(price_opts.size)
        price_opts.forEach { it.writeToParcel(parcel, 0) }
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : android.os.Parcelable.Creator<Pack> {
        override fun createFromParcel(parcel: android.os.Parcel): Pack = Pack(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            if (parcel.readInt() != 0) parcel.readInt() else null,
            parcel.readString(),
            if (parcel.readInt() != 0) parcel.readInt() != 0 else null,
            ArrayList<PriceOptions>().apply {
                for (i in 0 until parcel.readInt()) {
                    add(PriceOptions.CREATOR.createFromParcel(parcel))
                }
            }
        )

        override fun newArray(size: Int): Array<Pack?> = arrayOfNulls(size)
    }
}
