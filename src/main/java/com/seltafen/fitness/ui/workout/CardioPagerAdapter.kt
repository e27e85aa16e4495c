/*
 * Pages one CardioTimerFragment per cell, built from its position alone. update swaps in the new
 * list and redraws every page.
 */
package com.seltafen.fitness.ui.workout

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.adapter.item.Cell

class CardioPagerAdapter(private var items: List<Cell>, fragment: Fragment) : FragmentStateAdapter(fragment) {

    override fun createFragment(position: Int): Fragment {
        return CardioTimerFragment.instance(position)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    fun update(list: List<Cell>) {
        items = list
        notifyDataSetChanged()
    }

}
