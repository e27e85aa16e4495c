/*
 * Pages one fragment per day across a list of weeks, mapping a day position to its week id by
 * dividing by seven. setWeeks replaces the page count, week ids, selected day and visible-week
 * span, and can notify the pager. getItem builds a WeekDayFragment that shows plan details only
 * for positions before lastVisibleIndex.
 */
package com.seltafen.fitness.ui.home.week

import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.seltafen.fitness.ui.home.day.WeekDayFragment

class WeekPagerAdapter(fragmentManager: FragmentManager) :
    FragmentStatePagerAdapter(fragmentManager, 1) {

    private var selectedDay: Int = 0
    private var dayCount: Int = 0
    private var weekIdList = emptyList<String>()
    private var visibleWeeks: Int = 1

    /**
     * Rounds the selected day up to the end of its week, adds visibleWeeks-1 more weeks, and caps
     * the result at all loaded weeks. For example, with selectedDay 9, one visible week and three
     * weeks: 7-2=5, 9+5-7+7=14, so days 0–13 get details.
     */
    private fun lastVisibleIndex(): Int {
        val remainingDays = 7 - (selectedDay % 7)
        val lastVisibleDay = selectedDay + remainingDays - 7 + 7 * visibleWeeks
        return if (lastVisibleDay > 7 * weekIdList.size) weekIdList.size * 7 else lastVisibleDay
    }

    fun setWeeks(
        dayCount: Int,
        weekIdList: List<String>,
        selectedDay: Int,
        notify: Boolean = true,
        visibleWeeks: Int = 1
    ) {
        this.dayCount = dayCount
        this.weekIdList = weekIdList
        this.selectedDay = selectedDay
        this.visibleWeeks = visibleWeeks
        if (notify) {
            notifyDataSetChanged()
        }
    }

    override fun getCount(): Int {
        return dayCount
    }

    override fun getItem(index: Int): androidx.fragment.app.Fragment {
        val weekPosition = index / 7
        if (weekPosition >= weekIdList.size) {
            throw ArrayIndexOutOfBoundsException("Week id not present for the day")
        }
        val id = weekIdList[weekPosition]
        return WeekDayFragment.newInstance(id, index, index < lastVisibleIndex())
    }
}
