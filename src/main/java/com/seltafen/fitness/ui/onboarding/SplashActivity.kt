/*
 * Decides where the app goes at launch. onCreate styles the status bar and calls startObserving,
 * which watches the version-check result and starts refreshConfig. When that result succeeds,
 * loginStateObserver syncs user state and profile. It then either shows a blocking force-update
 * dialog or lets routeFromIntent pick get-started, login, onboarding or home from the login state,
 * the saved e-mail and any deep link. Every goto method starts its target and then finishes this
 * activity.
 */
package com.seltafen.fitness.ui.onboarding

import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.lifecycle.Observer
import app.ui.base.ActivityUtils
import com.seltafen.base.core.BaseActivity
import app.core.base.BaseViewModelFragment
import app.data.Resource
import com.seltafen.base.navigation.FragmentNavigator
import app.util.ContextUtils
import app.auth.base.BasePasswordActivity
import com.seltafen.base.utils.DialogBuilder
import com.seltafen.fitness.ui.home.HomeActivity
import com.pdora.app.R
import kotlinx.coroutines.launch

class SplashActivity : BasePasswordActivity(), FragmentNavigator {
    /**
     * Handles the version-check result registered in startObserving. Both syncs run before the
     * force-update check, so they happen even when the dialog then blocks routing. A failed result
     * only shows a toast and leaves the user on this screen.
     */
    private val loginStateObserver = object : Observer<Resource<Boolean>> {
        override fun onChanged(status: Resource<Boolean>) {
            if (status.isSuccessful) {
                viewModel.syncUserState()
                viewModel.syncProfile()
                if (viewModel.isForceUpdateRequired()) showForceUpdateDialog()
                else {
                    routeFromIntent()
                }
            } else {
                ContextUtils.showShortToast(
                    this@SplashActivity,
                    "Something went wrong, Please try again"
                )
            }
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.activity_splash
    }

    override fun navigationBarColor(): Int {
        return R.color.black
    }

    override fun navigationDividerColor(): Int {
        return R.color.transparent
    }

    override fun statusBarColor(): Int {
        return R.color.electric_violet
    }

    /**
     * Checked in this order. A link with a set-password path segment goes to routeToStart when the
     * user is logged in with a valid ftbdcode, to the reset dialog when the code is invalid, and
     * to get-started when logged out. Any other link goes to login when logged out, else to
     * routeToStart. With no link, a logged-in user goes to routeToStart, a logged-out user with a
     * null or empty saved e-mail goes to get-started, and the rest go to login.
     */
    private fun routeFromIntent() {
        val preFilledEmail = viewModel.getUserEmail()
        val data = intent?.data
        if (data != null) {
            // Deep link opened from the password reset e-mail
            if (data.pathSegments.contains("set-password")) {
                if (viewModel.isLoggedIn()) {
                    val code = data.getQueryParameter("ftbdcode")
                    if (viewModel.isValidResetCode(code)) {
                        routeToStart()
                    } else {
                        showPasswordResetDialog()
                    }
                } else {
                    gotoGetStarted()
                }
            } else {
                if (!viewModel.isLoggedIn()) {
                    gotoLogin()
                } else {
                    routeToStart()
                }
            }
        } else if (viewModel.isLoggedIn()) {
            routeToStart()
        } else if (preFilledEmail.isNullOrEmpty()) {
            gotoGetStarted()
        } else {
            gotoLogin()
        }
    }

    private fun openPlayStore() {
        val marketUri = Uri.parse("market://details?id=com.pdora.app")
        val goToMarket = Intent(Intent.ACTION_VIEW, marketUri)
        // Opens the store listing as a separate document task that is not kept in history, instead
        // of stacking it on this activity's task.
        goToMarket.addFlags(
            Intent.FLAG_ACTIVITY_NO_HISTORY or
                    Intent.FLAG_ACTIVITY_NEW_DOCUMENT or
                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK
        )
        try {
            startActivity(goToMarket)
        } catch (e: ActivityNotFoundException) {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=com.pdora.app")
                )
            )
        }
    }

    /**
     * The version-check observer is registered before refreshConfig is started. A logged-in user's
     * refreshConfig waits until the refresh result emits with any status, because the anonymous
     * observer ignores the value. A logged-out user's refreshConfig runs at once.
     */
    private fun startObserving() {
        viewModel.getVersionCheck().observe(this, loginStateObserver)
        if (viewModel.isLoggedIn()) {
            viewModel.getRefreshResult().observe(this, object : Observer<Resource<Boolean>> {
                override fun onChanged(t: Resource<Boolean>?) {
                    viewModel.refreshConfig()
                }
            })
        } else {
            viewModel.refreshConfig()
        }
    }

    /**
     * The dialog cannot be cancelled, and its only button opens the store and finishes this
     * activity, so routeFromIntent is never reached on this path.
     */
    private fun showForceUpdateDialog() {
        val title = getString(R.string.force_update_title)
        val message = getString(R.string.force_update_message)
        val positiveBtnText = getString(R.string.force_update_btn_name)
        DialogBuilder.setTitle(title)
        DialogBuilder.setMessage(message)
        DialogBuilder.setPositiveButton(positiveBtnText) {
            openPlayStore()
            finish()
        }
        DialogBuilder.setCancelable(false)
        DialogBuilder.show(supportFragmentManager)
    }

    private fun gotoGetStarted() {
        launch {
            val intent = Intent(this@SplashActivity, GetStartedActivity::class.java)
            // Passes the launching link as a string, or null when there is none, under
            // email_link_data, the key WalkThroughActivity reads.
            intent.putExtra("email_link_data", getIntent()?.data?.toString())
            startActivity(intent)
            finish()
        }
    }

    private fun gotoHome() {
        launch {
            // Forwards every launch extra to HomeActivity; an empty bundle is used when the intent
            // has none.
            val bundle = getIntent().extras ?: Bundle.EMPTY
            val intent = Intent(this@SplashActivity, HomeActivity::class.java)
            intent.putExtras(bundle)
            startActivity(intent)
            finish()
        }
    }

    private fun gotoLogin() {
        launch {
            val intent = Intent(this@SplashActivity, UserLoginActivity::class.java)
            intent.putExtra("email_link_data", getIntent()?.data?.toString())
            startActivity(intent)
            finish()
        }
    }

    private fun gotoOnboarding() {
        launch {
            val bundle = Bundle()
            val onBoardingIntent = Intent(this@SplashActivity, OnBoardingActivity::class.java)
            onBoardingIntent.putExtras(bundle)
            startActivity(onBoardingIntent)
            finish()
        }
    }

    /**
     * Logged-in users who have finished onboarding go home, and all others go to onboarding.
     */
    private fun routeToStart() =
        if (viewModel.hasOnboardingCompleted()) {
            gotoHome()
        } else gotoOnboarding()

    private fun showPasswordResetDialog() {
        val title = getString(R.string.email_message_title)
        val message = getString(R.string.logout_needed_to_reset_password)
        val positiveBtnText = getString(R.string.okay)
        DialogBuilder.setTitle(title)
        DialogBuilder.setMessage(message)
        // The only way out of the dialog: it routes on as a logged-in user without using the reset
        // code.
        DialogBuilder.setNegativeButton(positiveBtnText) {
            routeToStart()
        }
        DialogBuilder.setCancelable(false)
        DialogBuilder.show(supportFragmentManager)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupTransparentStatusBar()
        startObserving()
    }

    private fun setupTransparentStatusBar() {
        val w: Window = window
        // Clearing the translucent flag and enabling system bar backgrounds lets the transparent
        // statusBarColor below take effect. LAYOUT_FULLSCREEN lets the layout draw beneath the
        // status bar.
        w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        w.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        window.statusBarColor = Color.TRANSPARENT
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
}
