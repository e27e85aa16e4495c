/*
 * Holds check-in scheduling settings (due, frequency and overdue counts, photo and measurement
 * settings, and specific-day options), mapped to snake_case Firestore fields, and flattens them
 * into an Android Parcel. writeToParcel and createFromParcel walk the seven constructor fields in
 * declaration order. Every nullable field except the string list is preceded by an int flag, 1 for
 * present and 0 for null, and the reader checks that flag before reading a value.
 */
package com.seltafen.fitbud.data

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import app.data.FirestoreDocument
import com.google.firebase.firestore.PropertyName

/**
 * Constructor defaults give zero counts and false when nothing is supplied, but a parcel written
 * with a null value restores null rather than the default.
 */
@Keep
data class CheckInConfig (
    @set:PropertyName("checkin_due_count")
    @get:PropertyName("checkin_due_count") var checkInDueCount : Int? = 0,
    @set:PropertyName("checkin_frequency")
    @get:PropertyName("checkin_frequency") var checkInFrequency : Int? = 0,
    @set:PropertyName("checkin_overdue_count")
    @get:PropertyName("checkin_overdue_count") var checkInOverDueCount : Int? = 0,
    @set:PropertyName("photos")
    @get:PropertyName("photos") var photos: Photos? = null,
    @set:PropertyName("measurements")
    @get:PropertyName("measurements") var measurements: HashMap<String,Measurement>? = null,
    @set:PropertyName("enable_specific_day_checkins")
    @get:PropertyName("enable_specific_day_checkins") var enableSpecificDayCheckIn : Boolean? = false,
    @set:PropertyName("specific_day_checkins")
    @get:PropertyName("specific_day_checkins") var specificDayCheckins : List<String>? = null,
) : FirestoreDocument(),Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (checkInDueCount!=null){
            parcel.writeInt(1)
            parcel.writeInt(checkInDueCount!!)
        }else{
            parcel.writeInt(0)
        }
        if (checkInFrequency!=null){
            parcel.writeInt(1)
            parcel.writeInt(checkInFrequency!!)
        }else{
            parcel.writeInt(0)
        }
        if (checkInOverDueCount!=null){
            parcel.writeInt(1)
            parcel.writeInt(checkInOverDueCount!!)
        }else{
            parcel.writeInt(0)
        }
        if (photos!=null){
            parcel.writeInt(1)
            photos!!.writeToParcel(parcel,0)
        }else{
            parcel.writeInt(0)
        }
        if (measurements!=null){
            parcel.writeInt(1)
            parcel.writeInt(measurements!!.size)
            for (data in measurements!!){
                parcel.writeString(data.key)
                // Each Measurement value goes through Java serialization here and is read back
                // with readSerializable plus a cast to Measurement.
                parcel.writeSerializable(data.value)
            }
        }else{
            parcel.writeInt(0)
        }
        if (enableSpecificDayCheckIn!=null){
            parcel.writeInt(1)
            // The Boolean is stored as a flag plus an int: true writes 1, 1; false writes 1, 0;
            // null writes only 0.
            parcel.writeInt(if (enableSpecificDayCheckIn!!) 1 else 0)
        }else{
            parcel.writeInt(0)
        }
        // writeStringList records a null list itself, so no flag precedes it, and
        // createStringArrayList turns that back into null.
        parcel.writeStringList(specificDayCheckins)
    }

    companion object CREATOR : Parcelable.Creator<CheckInConfig> {
        override fun createFromParcel(parcel: Parcel): CheckInConfig {
            return CheckInConfig(
                if (parcel.readInt()!=0){
                    parcel.readInt()
                }else{
                    null
                },
                if (parcel.readInt()!=0){
                    parcel.readInt()
                }else{
                    null
                },
                if (parcel.readInt()!=0){
                    parcel.readInt()
                }else{
                    null
                },
                if (parcel.readInt()!=0){
                    // Photos reads its own inline fields; if it reads more or less than its
                    // writeToParcel wrote, every later field is misaligned.
                    Photos.CREATOR.createFromParcel(parcel)
                }else{
                    null
                },
                if (parcel.readInt()!=0){
                    val length = parcel.readInt()
                    val map = HashMap<String,Measurement>(length)
                    repeat(length){
                        map[parcel.readString()!!] = parcel.readSerializable() as Measurement
                    }
                    map
                }else{
                    null
                },
                if (parcel.readInt()!=0){
                    parcel.readInt() != 0
                }else{
                    null
                },
                parcel.createStringArrayList()
            )
        }

        override fun newArray(size: Int): Array<CheckInConfig?> {
            return arrayOfNulls(size)
        }
    }
}
