/*
 * Hosts a swipeable pager of check-in photos, with week and date labels and back and download
 * buttons. The arguments carry the photo list and the label texts. The pager starts at the page
 * index kept in HomeActivity and writes that index back whenever the page changes. The enter
 * transition is postponed here and resumed by the child page once its image loads, while a shared
 * element callback maps the transition onto the current page's photo view. Download hands off to
 * the resumed child page, which handles the permission and the saving.
 */
package com.seltafen.fitness.checkin2

import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.app.SharedElementCallback
import androidx.fragment.app.Fragment
import androidx.transition.TransitionInflater
import androidx.viewpager.widget.ViewPager
import app.ui.fragment2.CachedViewFragmentC as FitnessFragment
import app.checkin.model.PhotoModel
import app.checkin.model.ProgressFragmentBundle
import com.seltafen.base.navigation.FragmentNavigator
import com.pdora.app.R.id as ViewIds
import com.seltafen.fitness.ui.home.HomeActivity
import com.seltafen.fitness.ui.progress.FitnessViewPager
import com.seltafen.fitness.ui.progress.images.ProgressImagePagerAdapter
import com.github.chrisbanes.photoview.PhotoView
import com.pdora.app.R

class ProgressImagePagerFragment : FitnessFragment(), FragmentNavigator, View.OnClickListener {

    /**
     * Replaced by a mutable copy of the bundle's list in loadArguments, and stays empty when no
     * bundle arrived.
     */
    private var pics = mutableListOf<PhotoModel>()
    private var weekText = ""
    private var dateText = ""
    private lateinit var pagerAdapter: ProgressImagePagerAdapter

    companion object ProgressImageFactory {

        fun newInstance(bundleArgs: ProgressFragmentBundle): ProgressImagePagerFragment {
            val fragment = ProgressImagePagerFragment()
            val bundle = Bundle().also {
                it.putParcelable("bundleProgressActivity", bundleArgs)
            }
            fragment.arguments = bundle
            return fragment
        }
    }

    private fun loadArguments() {
        val bundle = this.arguments
        bundle?.let { bundled ->
            val bundleProgress =
                bundled.getParcelable<ProgressFragmentBundle>("bundleProgressActivity")
            bundleProgress?.let { progressBundle ->
                pics = progressBundle.imagesList.toMutableList()
                // A null week or date is shown as empty text.
                weekText = progressBundle.week ?: ""
                dateText = progressBundle.date ?: ""
            }
        }
    }

    override fun getLayoutRes(): Int = R.layout.fragment_progress_image
    override fun statusBarColor() = R.color.black
    override fun navigationBarColor() = R.color.black

    private fun bindViews() {
        requireView().findViewById<AppCompatImageView>(ViewIds.iv_back).setOnClickListener(this)
        requireView().findViewById<AppCompatImageView>(ViewIds.iv_download).setOnClickListener(this)

        requireView().findViewById<AppCompatTextView>(ViewIds.tv_week).apply {
            text = weekText
        }

        requireView().findViewById<AppCompatTextView>(ViewIds.tv_date).apply {
            text = dateText
        }
    }

    private fun setupPager() {
        // This must run before the shared element callback can fire, because that callback reads
        // the lateinit pagerAdapter.
        pagerAdapter = ProgressImagePagerAdapter(pics, childFragmentManager)
        requireView().findViewById<FitnessViewPager>(ViewIds.viewpager).apply {
            adapter = pagerAdapter
            // The starting page comes from HomeActivity's shared selected index, the same value
            // that PageChangeListener updates.
            currentItem = HomeActivity.getSelectedLauncherId()
            addOnPageChangeListener(PageChangeListener())
        }
    }

    // Maps the shared element to the image view of the currently shown page
    private val sharedElementCallback = object : SharedElementCallback() {
        // The adapter is asked for the item at the selected index to reach the page fragment; if
        // that fragment's view does not exist yet, nothing is mapped for names[0].
        override fun onMapSharedElements(names: List<String>, sharedElements: MutableMap<String, View>) {
            ((pagerAdapter.instantiateItem(
                requireView().findViewById(ViewIds.viewpager),
                HomeActivity.getSelectedLauncherId()
            ) as Fragment).view)?.let {
                sharedElements[names[0]] = it.findViewById<PhotoView>(ViewIds.iv_progress_single)
            }
        }
    }

    override fun viewInitialization(view: View) {
        super.viewInitialization(view)
        loadArguments()
        bindViews()
        setupPager()
        // Order matters here: setupPager has already set pagerAdapter before the callback is
        // registered, and the postponed transition waits until the child's Glide listener calls
        // startPostponedEnterTransition on this fragment.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setEnterSharedElementCallback(sharedElementCallback)
            val slide = TransitionInflater.from(requireContext()).inflateTransition(R.transition.image_shared_element_transition)
            slide.setDuration(200)
            sharedElementEnterTransition = slide
            postponeEnterTransition()
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_back -> {
                activity?.onBackPressed()
            }

            // The tap goes to the page's own requestSave, which ignores it while a save is already
            // running.
            R.id.iv_download -> {
                // The page shown is the one resumed (BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT).
                (childFragmentManager.fragments.first { it.isResumed } as CheckInSingleImageFragment).requestSave()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    // Remembers the selected page so it is restored when the pager is shown again
    class PageChangeListener : ViewPager.SimpleOnPageChangeListener() {
        /**
         * The position is kept in HomeActivity rather than here, so the shared element callback
         * and the next setupPager read the same page index.
         */
        override fun onPageSelected(position: Int) {
            HomeActivity.setSelectedLauncherId(position)
        }
    }
}
