/*
 * Feeds a ViewPager one CheckInSingleImageFragment per PhotoModel, in list order, with the page
 * count taken from the list the adapter was given.
 */
package com.seltafen.fitness.ui.progress.images

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import app.checkin.model.PhotoModel
import com.seltafen.fitness.checkin2.CheckInSingleImageFragment

/**
 * With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the visible page is resumed, and neighbouring
 * pages stay merely started.
 */
class ProgressImagePagerAdapter(private val progressImages: List<PhotoModel>, fragmentManager: FragmentManager) :
        FragmentPagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    override fun getItem(position: Int): Fragment {
        val photo = progressImages[position]
        return CheckInSingleImageFragment.newInstance(photo)
    }

    override fun getCount(): Int {
        return progressImages.size
    }
}
