/*
 * Pager that creates a ComparePhotosFragment for each page, passing the data type and the whole
 * before/after map. Only indices holding a before or after photo become pages, and only the
 * current page's fragment is resumed.
 */
package com.seltafen.fitness.progress.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import app.checkin.model.ComparePhotosModel
import com.seltafen.fitness.ui.progress.compare.ComparePhotosFragment

class ProgressPhotoPagerAdapter(
    private val dataType: Int,
    fragmentManager: FragmentManager,
    private var hashMap: HashMap<String, ComparePhotosModel>
) : FragmentStatePagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    private var visibleCount = 0
    /**
     * Maps page position to image index; it is rebuilt on every getCount, and the cast in getItem
     * assumes that position was filled there.
     */
    private val positionMap = HashMap<Int, Int>()

    override fun getCount(): Int {
        return countPages()
    }

    override fun getItem(position: Int): Fragment {
        return ComparePhotosFragment.newInstance(positionMap[position] as Int, dataType, hashMap)
    }

    // Maps each visible page to the image index that has a "before" or "after" photo.
    private fun countPages(): Int {
        visibleCount = 0
        val size = hashMap["before"]?.imageList?.size ?: 0
        (0 until size).forEach {
            // Only indices below the before list size are checked. For example, if before has 3
            // images and index 1 has no photo on either side, the map becomes 0 to 0 and 1 to 2,
            // and the count is 2.
            if (hashMap["before"]?.imageList?.getOrNull(it)?.photoData != null || hashMap["after"]?.imageList?.getOrNull(it)?.photoData != null) {
                positionMap[visibleCount] = it
                visibleCount++
            }
        }
        return visibleCount
    }
}
