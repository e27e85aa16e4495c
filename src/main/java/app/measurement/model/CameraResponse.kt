package app.measurement.model

import android.os.Parcel
import android.os.Parcelable

data class CameraResponse(
    var imageIdentifier: String?,
    var frontFilePath: String? = null,
    var sideFilePath: String? = null,
    var backFilePath: String? = null
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.run {
            writeString(imageIdentifier)
            writeString(frontFilePath)
            writeString(sideFilePath)
            writeString(backFilePath)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CameraResponse> = object : Parcelable.Creator<CameraResponse> {
            override fun createFromParcel(parcel: Parcel): CameraResponse {
                parcel.run {
                    return CameraResponse(
                        readString(),
                        readString(),
                        readString(),
                        readString()
                    )
                }
            }

            override fun newArray(size: Int): Array<CameraResponse?> {
                return arrayOfNulls(size)
            }

        }
    }
}
