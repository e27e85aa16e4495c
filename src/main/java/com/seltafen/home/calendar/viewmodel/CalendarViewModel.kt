/*
 * Turns a CalendarData range into one CalendarDateCell per day and records the position matching
 * CalendarHelper's stored date. CalendarFragment reads and changes selectedIndex when a day is
 * tapped.
 */
package com.seltafen.home.calendar.viewmodel

import android.app.Application
import app.adapter.item.Cell
import app.core.viewmodel.BaseViewModel
import app.util.CalendarHelper
import com.seltafen.base.helper.DateHelper
import com.seltafen.home.calendar.CalendarDateCell
import com.seltafen.home.calendar.CalendarDateModel
import com.seltafen.home.calendar.fragment.CalendarData
import java.util.Calendar
import java.util.Locale

class CalendarViewModel(app: Application) : BaseViewModel(app) {

    var selectedIndex: Int = -1
    /**
     * Resets selectedIndex to -1, so it stays -1 if no day matches. A null input gives an empty
     * list.
     */
    fun generateCells(calendarData: CalendarData?): List<Cell> {
        var counter = -1
        selectedIndex = -1
        val list = mutableListOf<Cell>()
        if (calendarData == null) {
            return list
        }
        val cal1 = Calendar.getInstance(Locale.getDefault())
        val cal2 = Calendar.getInstance(Locale.getDefault())

        cal1.time = calendarData.startDate
        cal2.time = calendarData.endDate

        DateHelper.clearTime(cal1)
        DateHelper.clearTime(cal2)

        // Both ends have their times cleared, so endDate is excluded: a start on the 1st and an
        // end on the 4th give three cells.
        while (cal1.time.time < cal2.time.time) {
            counter++

            val date: String = DateHelper.formatDate("yyyyMMdd", cal1.time)

            val isSelectedDate: Boolean =
                CalendarHelper.instance.getDatePattern() == date

            if (isSelectedDate) {
                selectedIndex = counter
            }

            val isWithinPlan = cal1.time.time < calendarData.planEndDate.time

            list.add(
                CalendarDateCell(
                    CalendarDateModel(
                        date,
                        isSelectedDate,
                        isWithinPlan,
                        calendarData.dotList[counter % 7]
                    )
                )
            )
            cal1.add(Calendar.DATE, 1)
        }
        return list
    }

}
