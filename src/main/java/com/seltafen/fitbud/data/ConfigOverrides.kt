/*
 * Holds two optional nested objects, a check-in config and a questionnaire, that Firestore maps
 * from the "checkin_config" and "questionnaire" fields and that Android can pass between
 * components as a Parcelable. writeToParcel and CREATOR.createFromParcel must agree on field
 * order: each nested object is written as an int flag followed by its own parcel data, and the
 * creator reads them back in the same sequence.
 */
package com.seltafen.fitbud.data

import android.os.Parcel
import android.os.Parcelable
import com.google.firebase.firestore.PropertyName

data class ConfigOverrides(
    @get:PropertyName("checkin_config")
    @set:PropertyName("checkin_config")
    var checkin_config: CheckInConfig? = null,
    @get:PropertyName("questionnaire")
    @set:PropertyName("questionnaire")
    var questionnaire: OnBoardingData? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Each nullable value is preceded by a presence flag: 1 when set, 0 when null
        val checkinConfig = checkin_config
        if (checkinConfig != null) {
            parcel.writeInt(1)
            checkinConfig.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        val questionnaireData = questionnaire
        if (questionnaireData != null) {
            parcel.writeInt(1)
            questionnaireData.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ConfigOverrides> {
        override fun createFromParcel(parcel: Parcel): ConfigOverrides {
            return ConfigOverrides(
                if (parcel.readInt() != 0) CheckInConfig.CREATOR.createFromParcel(parcel) else null,
                if (parcel.readInt() != 0) OnBoardingData.CREATOR.createFromParcel(parcel) else null
            )
        }

        override fun newArray(size: Int): Array<ConfigOverrides?> {
            return arrayOfNulls(size)
        }
    }
}
