/*
 * Supplies ViewPager2 pages from a list of `Cell` items. An `ExerciseCell` gets an
 * `ASExerciseFragment`, and every other cell gets a `RestFragment`. Each page receives only its
 * position, and `update` swaps the list and rebinds every page.
 */
package com.seltafen.fitness.ui.workout

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

import app.adapter.item.Cell

class WorkoutPagerAdapter(private var items: List<Cell>, fragment: Fragment) :
    FragmentStateAdapter(fragment) {

    override fun createFragment(position: Int): Fragment {
        val item = items[position]
        if (item is ExerciseCell) {
            return ASExerciseFragment.instance(position)
        } else if (item is RestCell) {
            return RestFragment.instance(position)
        }
        // Any other `Cell` subtype also falls back to a rest page.
        return RestFragment.instance(position)
    }

    fun update(list: List<Cell>) {
        this.items = list
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

}
