/*
 * Hosts the e-mail sign-in screens in R.id.container of the get-started layout. Each navigate
 * override swaps in one fragment through startWithClearBackStack: set-password for an incoming
 * e-mail link, the e-mail login form, or the resend-link screen. The fragment overrides only
 * forward to the inherited implementation.
 */
package com.seltafen.fitness.ui.onboarding

import android.view.View
import app.units.AnalyticsHelper
import app.ui.base.ActivityUtils
import com.seltafen.base.core.BaseActivity
import app.core.base.BaseViewModelFragment
import com.seltafen.base.navigation.FragmentNavigator
import app.auth.base.BaseEmailLinkActivity
import com.seltafen.fitness.auth.EmailLoginFragment
import com.seltafen.fitness.auth.ResendLinkFragment
import com.seltafen.fitness.auth.SetPasswordFragment
import com.pdora.app.R

class UserLoginActivity : BaseEmailLinkActivity(), FragmentNavigator {

    override fun getLayoutRes() = R.layout.activity_get_started

    override fun navigateToSetPassword(emailLink: String) {
        // Logs the login start before the set-password fragment is shown. The link itself goes to
        // the fragment unchanged.
        AnalyticsHelper
            .logEvent("user_login_start", emptyMap())
        startWithClearBackStack(
            this,
            R.id.container,
            SetPasswordFragment.newInstance(emailLink)
        )
    }

    override fun navigateToSignIn() {
        // Same container swap, this time with the login form; no analytics event is logged here.
        startWithClearBackStack(
            this,
            R.id.container,
            EmailLoginFragment.newInstance()
        )
    }

    override fun navigateToEmailConfirm() {
        startWithClearBackStack(
            this,
            R.id.container,
            ResendLinkFragment.newInstance()
        )
    }

    /**
     * Forwards unchanged to the inherited implementation, as does startFragment below.
     */
    override fun addFragments(
        activity: BaseActivity<*>,
        newFragment: BaseViewModelFragment<*>,
        containerId: Int,
        addToBackStack: Boolean,
        animate: Boolean,
        clearHistory: Boolean,
        clearStack: Boolean,
        sharedElement: View?,
        reverseAnimation: Boolean
    ) {
        super.addFragments(
            activity,
            newFragment,
            containerId,
            addToBackStack,
            animate,
            clearHistory,
            clearStack,
            sharedElement,
            reverseAnimation
        )
    }

    override fun startFragment(
        activity: BaseActivity<*>,
        containerId: Int,
        newFragment: ActivityUtils,
        addToBackStack: Boolean,
        showParentActivity: Boolean,
        animate: Boolean,
        enterAnimation: Int,
        exitAnimation: Int,
        enterAnimationBack: Int,
        exitAnimationBack: Int
    ) {
        super.startFragment(
            activity,
            containerId,
            newFragment,
            addToBackStack,
            showParentActivity,
            animate,
            enterAnimation,
            exitAnimation,
            enterAnimationBack,
            exitAnimationBack
        )
    }

    /**
     * Expression body forwarding to the inherited implementation, so all three navigate methods
     * share its back-stack behaviour.
     */
    override fun startWithClearBackStack(
        activity: BaseActivity<*>,
        containerId: Int,
        newFragment: ActivityUtils
    ) = super.startWithClearBackStack(
        activity,
        containerId,
        newFragment
    )
}
