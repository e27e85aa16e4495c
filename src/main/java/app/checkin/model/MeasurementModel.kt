/*
 * Holds one measurement entry (display name, optional numeric value, unit and storage key) and
 * flattens it into an Android Parcel so it can be passed between components.
 */
package app.checkin.model

import android.os.Parcel
import android.os.Parcelable
import com.seltafen.base.utils.MealUnits

data class MeasurementModel(
    val displayName: String?,
    val value: Double?,
    val unitType: MealUnits.MealUnit,
    val firestoreKey: String
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(displayName)
        // A flag is written before the double so that a null value survives the trip;
        // createFromParcel reads the flag first, so writing 1 then 72.5 restores 72.5, and a lone
        // 0 restores null.
        if (value != null) {
            dest.writeInt(1)
            dest.writeDouble(value!!)
        } else {
            dest.writeInt(0)
        }
        dest.writeString(unitType.name)
        dest.writeString(firestoreKey)
    }

    companion object CREATOR : Parcelable.Creator<MeasurementModel> {
        override fun createFromParcel(parcel: Parcel): MeasurementModel {
            return MeasurementModel(
                parcel.readString(),
                if (parcel.readInt() != 0) parcel.readDouble() else null,
                MealUnits.MealUnit.valueOf(parcel.readString()!!),
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<MeasurementModel?> {
            return arrayOfNulls(size)
        }
    }
}
