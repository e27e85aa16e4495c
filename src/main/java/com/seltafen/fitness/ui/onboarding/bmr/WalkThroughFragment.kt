/*
 * Shows one page of an onboarding walkthrough: a drawable, a title and a subtitle chosen by a page
 * index. newInstance stores the index in the fragment arguments. Once the base fragment calls
 * viewInitialization with the inflated view, bindPageContent reads the index back and fills the
 * three views. The StartViewModel comes from Koin, but the page binding does not use it.
 */
package com.seltafen.fitness.ui.onboarding.bmr

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import app.zalretec.viewmodel.StartViewModel
import app.core.base.BaseViewModelFragment
import com.pdora.app.R.id as ViewIds
import com.pdora.app.R
import org.koin.androidx.viewmodel.ext.android.viewModel

class WalkThroughFragment : BaseViewModelFragment<StartViewModel>() {

    companion object {
        /**
         * Indexes 0, 1 and 2 select the first, second and third page. The value travels in the
         * arguments Bundle, so it is still there when the system recreates the fragment.
         */
        fun newInstance(position: Int): WalkThroughFragment {
            val myFragment = WalkThroughFragment()
            val args = Bundle()
            args.putInt("currentFragmentIndex", position)
            myFragment.arguments = args
            return myFragment
        }
    }

    private fun bindPageContent() {
        // This is null when no arguments were set, and then no branch matches. Any index other
        // than 0, 1 or 2 also leaves the layout's own content in place. For example,
        // newInstance(2) yields 2 and shows ic_walk_through_3 with the third title and subtitle.
        val position = arguments?.getInt("currentFragmentIndex", 0)
        if (position == 0) {
                requireView().findViewById<AppCompatImageView>(ViewIds.ivWalkThrough)
                        .setImageDrawable(resources.getDrawable(R.drawable.ic_walk_through_1))
                requireView().findViewById<AppCompatTextView>(ViewIds.tvTitle).text =
                        getString(R.string.walk_through_title_1)
                requireView().findViewById<AppCompatTextView>(ViewIds.tvSubTitle).text =
                        getString(R.string.walk_through_sub_title_1)

        }
        else if (position == 1) {
                requireView().findViewById<AppCompatImageView>(ViewIds.ivWalkThrough)
                        .setImageDrawable(resources.getDrawable(R.drawable.ic_walk_through_2))
                requireView().findViewById<AppCompatTextView>(ViewIds.tvTitle).text =
                        getString(R.string.walk_through_title_2)
                requireView().findViewById<AppCompatTextView>(ViewIds.tvSubTitle).text =
                        getString(R.string.walk_through_sub_title_2)

        }
        else if (position == 2) {
                requireView().findViewById<AppCompatImageView>(ViewIds.ivWalkThrough)
                        .setImageDrawable(resources.getDrawable(R.drawable.ic_walk_through_3))
                requireView().findViewById<AppCompatTextView>(ViewIds.tvTitle).text =
                        getString(R.string.walk_through_title_3)
                requireView().findViewById<AppCompatTextView>(ViewIds.tvSubTitle).text =
                        getString(R.string.walk_through_sub_title_3)

        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.fragment_walk_through
    }

    override val viewModel: StartViewModel by viewModel()

    /**
     * bindPageContent has to run here, after the view exists, because requireView throws before
     * the view is created or after it is destroyed.
     */
    override fun viewInitialization(view: View) {
        super.viewInitialization(view)
        bindPageContent()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
