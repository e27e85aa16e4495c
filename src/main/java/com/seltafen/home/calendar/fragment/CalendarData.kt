/*
 * Carries a date range, a plan end date and dot values through a Parcel, so CalendarFragment can
 * receive them in its arguments Bundle. writeToParcel and createFromParcel must keep the same
 * order: three Dates as Serializable, then the list length, then each Int.
 */
package com.seltafen.home.calendar.fragment

import android.os.Parcel
import android.os.Parcelable
import java.util.Date

data class CalendarData(
    val startDate: Date,
    val endDate: Date,
    val planEndDate: Date,
    var dotList: List<Int>
) : Parcelable {

    override fun describeContents(): Int = 0
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeSerializable(startDate)
        parcel.writeSerializable(endDate)
        parcel.writeSerializable(planEndDate)
        // The length goes first so the reader knows how many Ints follow; for example, [1,0,2] is
        // written as 3,1,0,2.
        parcel.writeInt(dotList.size)
        for (item in dotList) {
            parcel.writeInt(item)
        }
    }

    class CalendarDataCreator : Parcelable.Creator<CalendarData> {
        override fun createFromParcel(source: Parcel): CalendarData {
            val startDate = source.readSerializable() as Date
            val endDate = source.readSerializable() as Date
            val planEndDate = source.readSerializable() as Date
            val size = source.readInt()
            val list = mutableListOf<Int>()
            var index = size
            while (index != 0) {
                list.add(source.readInt())
                index -= 1
            }
            return CalendarData(
                startDate,
                endDate,
                planEndDate,
                list
            )
        }

        override fun newArray(size: Int): Array<CalendarData?> {
            return arrayOfNulls(size)
        }
    }
    companion object {
        /**
         * Android finds the creator through this static CREATOR field.
         */
        @JvmField
        val CREATOR = CalendarDataCreator()
    }

}
