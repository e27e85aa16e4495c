/*
 * Describes a video call package read from Firestore and passed between Android components as a
 * Parcelable. Nullable integers are written with a presence flag, and the Creator reads the same
 * sequence back, so the writer and the reader must stay in step.
 */
package com.seltafen.fitbud.data

import android.os.Parcel
import android.os.Parcelable

import com.google.firebase.firestore.PropertyName

data class VideoCallInfo(
    @get:PropertyName("duration") @set:PropertyName("duration") var duration: Int? = null,
    @get:PropertyName("frequency") @set:PropertyName("frequency") var frequency: String? = null,
    @get:PropertyName("includes_calls") @set:PropertyName("includes_calls") var includes_calls: Boolean = false,
    @get:PropertyName("num_sessions") @set:PropertyName("num_sessions") var num_sessions: Int? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // For duration 30 this writes 1 then 30; for null it writes only 0, so the reader knows
        // not to read a second int.
        duration?.let { parcel.writeInt(1); parcel.writeInt(it) } ?: parcel.writeInt(0)
        // writeString records null itself, so frequency needs no separate flag.
        parcel.writeString(frequency)
        // The boolean is stored as 1 or 0, and the reader treats any nonzero value as true.
        parcel.writeInt(if (includes_calls) 1 else 0)
        num_sessions?.let { parcel.writeInt(1); parcel.writeInt(it) } ?: parcel.writeInt(0)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<VideoCallInfo> {
        override fun createFromParcel(parcel: Parcel): VideoCallInfo {
            // Arguments are evaluated left to right, which matches the write order of the four
            // fields.
            return VideoCallInfo(
                if (parcel.readInt() != 0) parcel.readInt() else null,
                parcel.readString(),
                parcel.readInt() != 0,
                if (parcel.readInt() != 0) parcel.readInt() else null,
            )
        }

        override fun newArray(size: Int): Array<VideoCallInfo?> {
            return arrayOfNulls(size)
        }

    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<VideoCallInfo> = Creator()
    }
}
