/*
 * Shows the side-body photo page: once the view exists it binds the side image view to the view
 * model's side photo live data with a placeholder, and refresh swaps that placeholder according to
 * title, which the adapter sets from the gender.
 */
package com.seltafen.fitness.ui.progress.images.body.fragments

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import app.workout.photo.BasePhotoFragment
import com.pdora.app.R.id as ViewIds

class SideBodyFragment : BasePhotoFragment() {

    override fun viewInitialization(view: View) {
        super.viewInitialization(view)
        val ivSideSilhoutte = requireView().findViewById<AppCompatImageView>(ViewIds.sideImage)
        // default side placeholder drawable
        bindImage(ivSideSilhoutte, 2131231196, viewModel.getSidePicLiveData(), false)
    }

    /**
     * Any title other than exactly "Female", case included, picks the second drawable; with no
     * view, null is passed on.
     */
    override fun refresh() {
        val photo = view?.findViewById<AppCompatImageView>(ViewIds.sideImage)
        // female and default side placeholder drawables
        val placeholder: Int = if (title.equals("Female")) {
            2131231327
        } else {
            2131231196
        }
        updatePlaceholder(photo, placeholder)
    }

    override fun getLayoutRes() = com.pdora.app.R.layout.fragment_side_body
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
