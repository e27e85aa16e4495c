/*
 * Describes a purchased pack, with its title, duration and duration type, id, mode, optional
 * video-call info and subscription duration type, bound to Firestore field names and parcelable
 * for Android. Strings go through writeString, which accepts null, while the nullable Int and the
 * nested VideoCallInfo each get an int presence flag first. createFromParcel reads the seven
 * values in the write order, so both methods must change together.
 */
package com.seltafen.fitbud.data

import android.os.Parcel
import android.os.Parcelable
import com.google.firebase.firestore.PropertyName

data class CurrentPurchasePack(
    @get:PropertyName("title")
    @set:PropertyName("title")
    var title: String? = null,
    @get:PropertyName("duration")
    @set:PropertyName("duration")
    var duration: Int? = null,
    @get:PropertyName("duration_type")
    @set:PropertyName("duration_type")
    var duration_type: String? = null,
    @get:PropertyName("id")
    @set:PropertyName("id")
    var id: String? = null,
    @get:PropertyName("mode")
    @set:PropertyName("mode")
    var mode: String? = null,
    @get:PropertyName("vid_call")
    @set:PropertyName("vid_call")
    var vid_call: VideoCallInfo? = null,
    @get:PropertyName("subs_duration_type")
    @set:PropertyName("subs_duration_type")
    var subs_duration_type: String? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        // Nullable non-string values are preceded by a presence flag: 1 when set, 0 when null
        val packDuration = duration
        if (packDuration != null) {
            parcel.writeInt(1)
            parcel.writeInt(packDuration)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(duration_type)
        parcel.writeString(id)
        parcel.writeString(mode)
        val videoCall = vid_call
        if (videoCall != null) {
            parcel.writeInt(1)
            videoCall.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(subs_duration_type)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CurrentPurchasePack> {
        override fun createFromParcel(parcel: Parcel): CurrentPurchasePack {
            return CurrentPurchasePack(
                parcel.readString(),
                if (parcel.readInt() != 0) parcel.readInt() else null,
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() != 0) VideoCallInfo.CREATOR.createFromParcel(parcel) else null,
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<CurrentPurchasePack?> {
            return arrayOfNulls(size)
        }
    }
}
