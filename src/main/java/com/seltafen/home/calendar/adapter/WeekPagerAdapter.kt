/*
 * Splits a plan of totalDays days, starting at startDate, into seven-day pages and gives each page
 * a CalendarFragment. getItem builds that week's CalendarData through buildWeek and records the
 * fragment by position, so callers can reach it later through getCachedFragment. Only the page on
 * screen is resumed, because of the behaviour flag passed to the base adapter.
 */
package com.seltafen.home.calendar.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.seltafen.home.calendar.WorkoutStatus
import com.seltafen.home.calendar.fragment.CalendarData
import com.seltafen.home.calendar.fragment.CalendarFragment
import java.util.Date

/**
 * Adapter for ViewPager in weekly calendar fragment
 * This adapter provides the week dates based on specified input date
 * @param startDate - Start date for providing the week
 */
class WeekPagerAdapter(
    private val startDate: Date,
    private val totalDays: Int,
    private val dayTypes: List<Int>?,
    fm: FragmentManager
) : FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    /**
     * Filled only by getItem. An entry is overwritten when the pager asks for that position again,
     * and nothing here removes entries.
     */
    private val fragmentsByPosition = HashMap<Int, CalendarFragment>()

    /**
     * Partial weeks round up: 30 days gives 30 / 7.0 = 4.29, so 5 pages.
     */
    override fun getCount(): Int = Math.ceil(totalDays / 7.0).toInt()

    override fun getItem(position: Int): Fragment {
        val fragment = CalendarFragment.newInstance(buildWeek(position))
        fragmentsByPosition[position] = fragment
        return fragment
    }

    fun getCachedFragment(position: Int): CalendarFragment? = fragmentsByPosition[position]

    private fun buildWeek(position: Int): CalendarData {
        // For position 2 with 30 days, planEndDate is startDate + 30 days, weekStart is 14, date
        // is startDate + 14 days and weekEnd is 7 days after date.
        val planEndDate = Date(startDate.time + totalDays * 86400000L)
        val weekStart = position * 7
        val date = Date(startDate.time + weekStart * 86400000L)
        val weekEnd = Date(date.time + (7 * 24 * 3600 * 1000))
        // Without statuses, every day of the week gets NO_WORKOUT. Otherwise the week's seven
        // entries come from dayTypes, which must then hold at least weekStart + 7 items or subList
        // throws.
        return if (dayTypes == null || dayTypes.isEmpty()) {
            CalendarData(date, weekEnd, planEndDate, ArrayList<Int>(7).apply {
                for (i in 0..6) {
                    this.add(WorkoutStatus.NO_WORKOUT.ordinal)
                }
            })
        } else {
            CalendarData(date, weekEnd, planEndDate, dayTypes.subList(weekStart, weekStart + 7))
        }
    }
}
