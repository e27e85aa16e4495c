/*
 * Backs a ViewPager2 with one BookSessionWeekFragment per WeekData, where the page count is the
 * list size and each page is built from the entry at its position.
 */
package com.seltafen.fitness.ui.livesession.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.workout.model.WeekData
import com.seltafen.fitness.ui.livesession.booksession.BookSessionWeekFragment

class WeekPagerAdapter(private val weekIdList: List<WeekData>, fa: FragmentActivity) : FragmentStateAdapter(fa) {

    override fun createFragment(position: Int): Fragment {

        return BookSessionWeekFragment.newInstance(weekIdList[position])
    }

    override fun getItemCount(): Int {
        return weekIdList.size
    }
}
