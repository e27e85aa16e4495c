/*
 * Hosts the live-session screen and, on first creation only, fills R.id.container with either the
 * upcoming-booking list or the live-session list, chosen by the boolean intent extra
 * "booking_available".
 */
package com.seltafen.fitness.ui.livesession

import android.os.Bundle
import com.seltafen.base.navigation.FragmentNavigator
import app.auth.base.BaseActivity as SimpleFragment
import com.seltafen.fitness.ui.livesession.booksession.LiveSessionFragments
import com.seltafen.fitness.ui.livesession.booksession.UpcomingSessionFragment
import com.pdora.app.R

class LiveSessionActivity : SimpleFragment(), FragmentNavigator {
    override fun getLayoutRes(): Int = R.layout.activity_live_session

    private fun showLiveSessions() {
        startWithClearBackStack(
            this,
            R.id.container,
            LiveSessionFragments.newInstance()
        )
    }

    private fun showBookingSessions() {
        startWithClearBackStack(
            this,
            R.id.container,
            UpcomingSessionFragment.newInstance()
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A non-null saved state means the fragment manager restores the existing fragment, so
        // placing a new one is skipped; a null intent shows nothing at all.
        if (savedInstanceState == null) this.intent?.let {
            if (it.getBooleanExtra("booking_available", false))
                showBookingSessions()
            else
                showLiveSessions()
        }
    }
}
