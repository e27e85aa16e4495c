/*
 * Wraps one measurement value with its key, tag, optional position and template, so it can be
 * shown as a list cell and passed through an Android Parcel. writeToParcel and
 * TrackedMeasurementCreator.createFromParcel must use the same field order: key, value, tag,
 * position flag and position, then the template's own parcel data.
 */
package app.sync.model

import android.os.Parcel
import android.os.Parcelable
import app.adapter.item.Cell
import com.seltafen.base.utils.MealUnits
import com.seltafen.fitbud.data.Measurements
import com.seltafen.fitbud.toberemoved.Tag

class TrackedMeasurement(val key: String,
                   var value: Double,
                   val tag: Tag,
                   private val position: Int?,
                   private val measurementTemplate: Measurements) : Cell, Parcelable {
    companion object {
        @JvmField
        val CREATOR = TrackedMeasurementCreator()
    }

    fun getUnitConverter(): MealUnits.MealUnit? {
        return MealUnits.toMeasureUnit(tag.unitType)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(key)
        parcel.writeDouble(value)
        parcel.writeSerializable(tag)
        // A presence flag comes before the nullable position: position 3 writes 1 and then 3,
        // while null writes only 0. The creator reads the second int only when the flag is
        // non-zero.
        if (position != null) {
            parcel.writeInt(1)
            parcel.writeInt(position)
        } else {
            parcel.writeInt(0)
        }
        measurementTemplate.writeToParcel(parcel, 0)
    }

    class TrackedMeasurementCreator : Parcelable.Creator<TrackedMeasurement> {
        override fun createFromParcel(source: Parcel): TrackedMeasurement {
            val key = source.readString()!!
            val value = source.readDouble()
            val tag = source.readSerializable() as Tag
            val positionAvailable = source.readInt() != 0
            val position = if (positionAvailable) source.readInt() else null
            val template = Measurements.CREATOR.createFromParcel(source)
            return TrackedMeasurement(key, value, tag, position, template)
        }

        override fun newArray(size: Int): Array<TrackedMeasurement?> {
            return arrayOfNulls(size)
        }

    }
}
