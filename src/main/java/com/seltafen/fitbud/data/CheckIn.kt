/*
 * Holds one check-in record (a date, a map of named measurements, photos and a tag), mapped to
 * Firestore and Gson fields of the same names, and flattens it into an Android Parcel.
 * writeToParcel and createFromParcel must handle the same fields in the same order: date,
 * measurements, photos, tag. Each nullable field except the two strings is preceded by an int
 * flag, 1 for present and 0 for null.
 */
package com.seltafen.fitbud.data

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import app.data.FirestoreDocument
import com.google.firebase.firestore.PropertyName
import com.google.gson.annotations.SerializedName

@Keep
data class CheckIn (
    @set:PropertyName("date")
    @get:PropertyName("date") @SerializedName("date") var date: String? = null,
    @set:PropertyName("measurements")
    @get:PropertyName("measurements") @SerializedName("measurements") var measurements: HashMap<String, Double?>? = null,
    @set:PropertyName("photos")
    @get:PropertyName("photos") @SerializedName("photos") var photos: Photo? = null,
    @set:PropertyName("tag")
    @get:PropertyName("tag") @SerializedName("tag") var tag:String? = null
    ):FirestoreDocument(),Parcelable
{
    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(date)

        // The map is laid out as a flag, then the entry count, then for each entry its key and a
        // presence flag before the value. For example, {waist=80.0, hip=null} writes 1, 2, waist,
        // 1, 80.0, hip, 0.
        if (measurements!=null){
            parcel.writeInt(1)
            parcel.writeInt(measurements!!.size)
            for (data in measurements!!){
                parcel.writeString(data.key)
                if (data.value!=null){
                    parcel.writeInt(1)
                    parcel.writeDouble(data.value!!)
                }else{
                    parcel.writeInt(0)
                }
            }
        }else{
            parcel.writeInt(0)
        }
        photos?.let {
            parcel.writeInt(1)
            // Photo writes its own fields inline, so Photo.CREATOR must consume exactly what this
            // call writes, or the tag read after it is misaligned.
            photos!!.writeToParcel(parcel,0)
        }?:run{
            parcel.writeInt(0)
        }

        parcel.writeString(tag)

    }

    companion object CREATOR : Parcelable.Creator<CheckIn> {
        override fun createFromParcel(parcel: Parcel): CheckIn {
            return CheckIn(
                parcel.readString(),
                if (parcel.readInt()!=0){
                    val length = parcel.readInt()
                    val map = HashMap<String,Double?>(length)
                    repeat(length){
                        // Keys were written with writeString from non-null map keys, so the
                        // non-null assertion holds for parcels produced by writeToParcel.
                        map[parcel.readString()!!] = if (parcel.readInt()!=0){
                            parcel.readDouble()
                        }else{
                            null
                        }
                    }
                    map
                }else{
                    null
                },
                if (parcel.readInt()!=0){
                    Photo.CREATOR.createFromParcel(parcel)
                }else{
                    null
                },
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<CheckIn?> {
            return arrayOfNulls(size)
        }
    }


}
