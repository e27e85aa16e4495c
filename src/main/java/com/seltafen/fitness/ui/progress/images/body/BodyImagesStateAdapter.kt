/*
 * Supplies the body-photo pages of a ViewPager2, one per PicType, and lets the host push gender
 * and placeholder settings to them. Each page type has a field holding its latest fragment, and
 * setGender, setUnclickedEnabled and refreshFragment write to or call that field. createFragment
 * builds a fresh instance that copies the field's title and showPlaceholder and then replaces the
 * field. Settings made before the pager creates a page are thus carried into the page it later
 * shows, and later calls reach the page on screen.
 */
package com.seltafen.fitness.ui.progress.images.body

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.measurement.model.PicType
import com.seltafen.fitness.ui.progress.images.body.fragments.BackBodyFragment
import com.seltafen.fitness.ui.progress.images.body.fragments.FrontBodyFragment
import com.seltafen.fitness.ui.progress.images.body.fragments.SideBodyFragment

class BodyImagesStateAdapter(fragmentManager: FragmentManager, lifecycle: Lifecycle) : FragmentStateAdapter(fragmentManager, lifecycle) {

    /**
     * These start as instances that only hold settings until createFragment swaps in the fragment
     * the pager actually uses.
     */
    private var frontFragment = FrontBodyFragment()
    private var sideFragment = SideBodyFragment()
    private var backFragment = BackBodyFragment()

    /**
     * A position that matches no PicType value does nothing.
     */
    fun refreshFragment(position: Int) {
        when (position) {
            PicType.FRONT_PIC.value -> frontFragment.refresh()
            PicType.SIDE_PIC.value -> sideFragment.refresh()
            PicType.BACK_PIC.value -> backFragment.refresh()
        }
    }

    fun setGender(gender: String?) {
        frontFragment.title = gender
        sideFragment.title = gender
        backFragment.title = gender
    }

    /**
     * clickedEntries is indexed by PicType value and must be long enough for every value; only
     * pages whose entry is false get the new showPlaceholder flag, so a clicked page keeps its
     * current one.
     */
    fun setUnclickedEnabled(enabled: Boolean, clickedEntries: BooleanArray) {
        if (clickedEntries[PicType.FRONT_PIC.value].not())
            frontFragment.showPlaceholder = enabled
        if (clickedEntries[PicType.SIDE_PIC.value].not())
            sideFragment.showPlaceholder = enabled
        if (clickedEntries[PicType.BACK_PIC.value].not())
            backFragment.showPlaceholder = enabled
    }

    /**
     * Any position that matches no PicType value gets a front page.
     */
    override fun createFragment(position: Int): Fragment {
        return when (position) {
            PicType.FRONT_PIC.value -> newFrontFragment()
            PicType.SIDE_PIC.value -> SideBodyFragment().also {
                it.title = sideFragment.title
                it.showPlaceholder = sideFragment.showPlaceholder
                sideFragment = it
            }
            PicType.BACK_PIC.value -> BackBodyFragment().also {
                it.title = backFragment.title
                it.showPlaceholder = backFragment.showPlaceholder
                backFragment = it
            }
            else -> newFrontFragment()
        }
    }

    private fun newFrontFragment(): Fragment {
        return FrontBodyFragment().also {
            it.title = frontFragment.title
            it.showPlaceholder = frontFragment.showPlaceholder
            frontFragment = it
        }
    }

    override fun getItemCount(): Int {
        return PicType.values().size
    }
}
