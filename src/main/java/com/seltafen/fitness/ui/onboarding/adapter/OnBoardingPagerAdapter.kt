/*
 * Gives a ViewPager2 a fixed three pages, each a WalkThroughFragment built from its position, 0 to
 * 2.
 */
package com.seltafen.fitness.ui.onboarding.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.seltafen.fitness.ui.onboarding.bmr.WalkThroughFragment

class OnBoardingPagerAdapter(fa: FragmentActivity ) : FragmentStateAdapter(fa) {
    /**
     * getItemCount returns this, so it limits which positions reach createFragment.
     */
    private val pageCount = 3

    override fun createFragment(position: Int): Fragment {
     return WalkThroughFragment.newInstance(position)
    }

    override fun getItemCount(): Int = pageCount
}
