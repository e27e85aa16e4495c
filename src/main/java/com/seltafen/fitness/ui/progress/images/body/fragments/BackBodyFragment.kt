/*
 * Shows the back-body photo page: once the view exists it binds the back image view to the view
 * model's back photo live data with a placeholder, and refresh swaps that placeholder according to
 * title, which the adapter sets from the gender.
 */
package com.seltafen.fitness.ui.progress.images.body.fragments

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import app.workout.photo.BasePhotoFragment
import com.pdora.app.R.id as ViewIds

class BackBodyFragment : BasePhotoFragment() {
    override fun viewInitialization(view: View) {
        super.viewInitialization(view)
        val ivBackSilhoutte = requireView().findViewById<AppCompatImageView>(ViewIds.backImage)
        // default back placeholder drawable
        bindImage(ivBackSilhoutte, 2131231194, viewModel.getBackPicLiveData(), false)
    }

    /**
     * Any title other than exactly "Female", case included, picks the second drawable; if the view
     * is gone, the image view passed on is null.
     */
    override fun refresh() {
        val photo = view?.findViewById<AppCompatImageView>(ViewIds.backImage)
        // female and default back placeholder drawables
        val placeholder: Int = if (title.equals("Female")) {
            2131231325
        } else {
            2131231194
        }
        updatePlaceholder(photo, placeholder)
    }

    override fun getLayoutRes() = com.pdora.app.R.layout.fragment_back_body
    override fun navigationBarColor() = com.pdora.app.R.color.black
    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun statusBarColor() = com.pdora.app.R.color.black
}
