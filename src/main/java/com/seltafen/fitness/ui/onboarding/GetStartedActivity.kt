/*
 * Starts the onboarding flow by putting GetStartedFragment into the container from onCreate
 * through startWithClearBackStack. On every resume it applies immersive sticky fullscreen flags to
 * the container, which hide the status and navigation bars.
 */
package com.seltafen.fitness.ui.onboarding

import android.os.Bundle
import android.view.View
import app.auth.base.BaseActivity
import com.seltafen.base.navigation.FragmentNavigator
import com.seltafen.fitness.ui.onboarding.bmr.GetStartedFragment
import com.pdora.app.R
import kotlinx.android.synthetic.main.activity_get_started.*

class GetStartedActivity : BaseActivity(), FragmentNavigator {

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        openStartFragment()
    }

    override fun onResume() {

        super.onResume()

        // The flags are set in onResume rather than onCreate, so they are applied again each time
        // the activity comes back to the foreground.
        container.apply {

            systemUiVisibility =

                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or

                            View.SYSTEM_UI_FLAG_FULLSCREEN or

                            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        }
    }

    private fun openStartFragment() {

        startWithClearBackStack(
            this,
            R.id.container,
            GetStartedFragment.newInstance()
        )
    }

    override fun getLayoutRes() = R.layout.activity_get_started
}
