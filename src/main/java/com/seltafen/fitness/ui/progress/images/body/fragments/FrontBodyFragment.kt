/*
 * Shows the front-body photo page: once the view exists it binds the front image view to the view
 * model's front photo live data with a placeholder, and refresh swaps that placeholder according
 * to title, which the adapter sets from the gender.
 */
package com.seltafen.fitness.ui.progress.images.body.fragments

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import app.workout.photo.BasePhotoFragment
import com.pdora.app.R.id as ViewIds

class FrontBodyFragment : BasePhotoFragment() {

    override fun viewInitialization(view: View) {
        super.viewInitialization(view)
        val ivFrontSilhoutte = requireView().findViewById<AppCompatImageView>(ViewIds.frontImage)
        // default front placeholder drawable
        bindImage(ivFrontSilhoutte, 2131231195, viewModel.getFrontPicLiveData(), true)
    }

    /**
     * Any title other than exactly "Female", case included, picks the second drawable; with no
     * view, null is passed on.
     */
    override fun refresh() {
        val photo = view?.findViewById<AppCompatImageView>(ViewIds.frontImage)
        // female and default front placeholder drawables
        val placeholder: Int = if (title.equals("Female")) {
            2131231326
        } else {
            2131231195
        }
        updatePlaceholder(photo, placeholder)
    }

    override fun getLayoutRes() = com.pdora.app.R.layout.fragment_front_body
    override fun onDestroyView() {
        super.onDestroyView()
    }

}
