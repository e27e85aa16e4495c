/*
 * Shows a get-started screen whose button label, title and splash background come from a view
 * model shared with the hosting activity. When those values are empty, it falls back to a string
 * resource and the logo. viewInitialization fills the views first and then wires the button, so
 * both steps need the inflated view that requireView returns. Tapping the button starts
 * WalkThroughActivity and forwards either a set-password link from the launching intent's extras
 * or that intent's data uri, under the same extra key. A Glide listener hides the overlay layer
 * once the splash image loads.
 */
package com.seltafen.fitness.ui.onboarding.bmr

import android.content.Intent
import android.graphics.drawable.Drawable
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.seltafen.base.utils.ViewUtils
import com.pdora.app.R.id as ViewIds
import com.seltafen.fitness.ui.onboarding.WalkThroughActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.pdora.app.R
import app.ui.base.ActivityUtils as BaseFragment
import app.zalretec.viewmodel.GettingStartedViewModel
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import kotlinx.coroutines.launch

class GetStartedFragment : BaseFragment() {

    /**
     * Koin's sharedViewModel scopes this view model to the host activity, so other fragments of
     * that activity get the same instance.
     */
    private val viewModel: GettingStartedViewModel by sharedViewModel()

    //region override methods
    override fun getLayoutRes(): Int = R.layout.fragment_get_started

    override fun viewInitialization(view: View) {
        super.viewInitialization(view)
        updateViews()
        setClickListener()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
    //endregion

    //region private methods
    private fun redirectToWalkThrough() {
        // The intent is built inside launch, where activity may already be null, so every access
        // to it goes through safe calls.
        launch {
            val walkThroughIntent = Intent(activity, WalkThroughActivity::class.java)
            // A set-password link arrives in the extras; otherwise forward the intent's data uri
            val isFromEmailLink: Boolean =
                activity?.intent?.extras?.getString("email_link_data") !== null && activity?.intent?.extras?.getString(
                    "email_link_data"
                )?.contains(
                    "set-password"
                ) == true
            // Example: an email_link_data extra containing set-password takes this branch and is
            // copied as is. A missing extra, or any other value, falls through to the data uri.
            if (isFromEmailLink) {
                walkThroughIntent.putExtra(
                    "email_link_data",
                    activity?.intent?.extras?.getString("email_link_data")
                )
            } else {
                // With no data uri this puts a null extra under the key.
                walkThroughIntent.putExtra("email_link_data", activity?.intent?.data?.toString())
            }
            startActivity(walkThroughIntent)
        }
    }

    private fun updateViews() {

        requireView().findViewById<AppCompatButton>(ViewIds.btnGetStarted).apply {
            // A null or empty label from the view model falls back to the getStartedtext string
            // resource.
            text =
                if (viewModel.getStartedButtonText().isNullOrEmpty()) requireContext().getResources()
                    .getString(R.string.getStartedtext) else viewModel.getStartedButtonText()
        }

        // A non-empty title replaces the logo; an empty title leaves the title view untouched and
        // shows the logo.
        if (viewModel.titleText().isNotEmpty()) {
            requireView().findViewById<AppCompatTextView>(ViewIds.tvTitle).text =
                viewModel.titleText()
            requireView().findViewById<AppCompatImageView>(ViewIds.iv_logo).visibility = View.GONE
        } else {
            requireView().findViewById<AppCompatImageView>(ViewIds.iv_logo).visibility = View.VISIBLE
        }
        // iv_layer is made visible before any load and is hidden only by onResourceReady, so it
        // covers splash_bg until an image arrives.
        requireView().findViewById<AppCompatImageView>(ViewIds.iv_layer).visibility = View.VISIBLE
        // Without a splash url, both the background and its tint are hidden and no Glide request
        // starts.
        if (viewModel.splashImageUrl().isNullOrEmpty()) {
            requireView().findViewById<AppCompatImageView>(ViewIds.splash_bg).visibility = View.GONE
            requireView().findViewById<View>(ViewIds.tint).visibility = View.GONE
        } else {
            requireView().findViewById<AppCompatImageView>(ViewIds.splash_bg).visibility = View.VISIBLE
            requireView().findViewById<View>(ViewIds.tint).visibility = View.VISIBLE
            Glide.with(this)
                .load(ViewUtils.adjustImageUrl(viewModel.splashImageUrl()))
                .centerCrop()
                .listener(object : RequestListener<Drawable> {
                    override fun onResourceReady(
                        resource: Drawable,
                        model: Any?,
                        target: Target<Drawable>,
                        dataSource: DataSource,
                        isFirstResource: Boolean
                    ): Boolean {
                        requireView().findViewById<AppCompatImageView>(ViewIds.iv_layer).visibility =
                            View.GONE
                        // Returning false still lets Glide set the drawable into splash_bg.
                        return false
                    }

                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable>,
                        isFirstResource: Boolean
                    ): Boolean {
                        // Returning false leaves failure handling to Glide; iv_layer stays visible
                        // in this case.
                        return false
                    }

                })
                .into(
                    requireView().findViewById(ViewIds.splash_bg) as AppCompatImageView
                )
        }
    }

    private fun setClickListener() {
        requireView().findViewById<AppCompatButton>(ViewIds.btnGetStarted).setOnClickListener {
           redirectToWalkThrough()
        }
    }
    //endregion

    companion object {
        /**
         * Takes no arguments; all displayed values come from the shared view model.
         */
        fun newInstance(): GetStartedFragment = GetStartedFragment()
    }
}
