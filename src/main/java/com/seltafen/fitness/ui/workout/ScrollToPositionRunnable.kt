/*
 * Moves the workout pager to a position, scrolling smoothly over 400 ms when the fragment asks for
 * animation and otherwise jumping straight there unless a fake drag is under way.
 */
package com.seltafen.fitness.ui.workout

import androidx.viewpager2.widget.ViewPager2
import com.seltafen.base.utils.ViewUtils
import com.pdora.app.R.id as ViewIds

internal class ScrollToPositionRunnable(private val observer: WorkoutActiveIndexObserver, private val position: Int) : Runnable{

    override fun run() {
        if (observer.fragment.shouldAnimateCellChange) {
            val pager = observer.fragment.requireView().findViewById<ViewPager2>(ViewIds.workoutPager)
            ViewUtils.smoothScrollToItem(pager, position, 400)
        } else {
            val pager = observer.fragment.requireView().findViewById<ViewPager2>(ViewIds.workoutPager)
            // While a fake drag is in progress, neither the jump nor the flag change happens.
            if (!pager.isFakeDragging()) {
                observer.fragment.requireView()
                    .findViewById<ViewPager2>(ViewIds.workoutPager).setCurrentItem(position, false)
                // After one instant jump, later moves animate again.
                observer.fragment.shouldAnimateCellChange = true
            }
        }
    }
}
