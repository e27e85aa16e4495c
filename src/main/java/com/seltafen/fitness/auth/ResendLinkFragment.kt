/*
 * Drives the screen shown after a login link has been requested. It displays the stored email,
 * hides the resend option behind a 30-second countdown and reacts to the sign-in callbacks of its
 * base fragment by logging analytics events and then showing a toast, an error dialog or the next
 * activity. The single waitingTimer is shared by the view setup, the resend click and
 * onDestroyView. Any code that starts a countdown first cancels the running one.
 */
package com.seltafen.fitness.auth

import android.content.Intent
import android.os.CountDownTimer
import android.view.View
import app.units.AnalyticsHelper as AnalyticsTracker
import app.emaillogin.EmailLinkLoginFragment as AuthBaseFragment
import com.seltafen.base.core.BaseActivity
import com.seltafen.base.navigation.FragmentNavigator
import app.data.PunctuationTransformationMethod
import com.seltafen.base.utils.DialogBuilder
import com.seltafen.base.utils.ViewUtils
import com.seltafen.fitbud.model.login.LoginLinkResponse
import com.seltafen.fitbud.model.login.UserInfoResponse
import com.pdora.app.R.id as ViewIds
import com.seltafen.fitness.ui.home.HomeActivity
import com.seltafen.fitness.ui.onboarding.OnBoardingActivity
import com.pdora.app.R
import kotlinx.coroutines.launch

class ResendLinkFragment : AuthBaseFragment(), FragmentNavigator {

    /**
     * Holds the running countdown so it can be cancelled on restart and when the view is
     * destroyed. It stays unset until startResendTimer first runs.
     */
    private lateinit var waitingTimer: CountDownTimer

    companion object {
        fun newInstance() = ResendLinkFragment()
    }

    /**
     * With an empty back stack there is nothing to pop, so the email entry screen replaces this
     * one in the container instead.
     */
    private fun navigateBack() {
        if (parentFragmentManager.backStackEntryCount == 0) {
            replaceContainerFragment()
        } else {
            parentFragmentManager.popBackStack()
        }
    }

    private fun replaceContainerFragment() {
        FragmentNavigator.FragmentNavigatorHelper.replaceFragment(
            this,
            activity as BaseActivity<*>,
            R.id.container,
            EmailLoginFragment.newInstance(),
            false,
            false,
            false,
            R.animator.slide_in_left,
            R.animator.slide_out_left,
            R.animator.slide_out_right,
            R.animator.slide_in_right
        )
    }

    /**
     * Cancelling the old timer first keeps two countdowns from writing to the same views. Repeated
     * calls therefore restart the 30 seconds rather than stacking.
     */
    private fun startResendTimer() {
        if (this::waitingTimer.isInitialized) {
            waitingTimer.cancel()
        }
        requireView().findViewById<androidx.appcompat.widget.AppCompatTextView>(ViewIds.tv_timer).visibility = View.VISIBLE
        requireView().findViewById<androidx.appcompat.widget.AppCompatTextView>(ViewIds.tv_resend_link).visibility = View.GONE

        // Counts down 30 seconds before the resend option is shown again.
        val countDownTimer =  object : CountDownTimer(30000, 1000) {
            // Restores the edit icon that setUpView hid and swaps the timer text for the resend
            // link.
            override fun onFinish() {
                ViewUtils.setVisible(true, requireView().findViewById<androidx.appcompat.widget.AppCompatImageView>(ViewIds.tv_edit_email))
                requireView().findViewById<androidx.appcompat.widget.AppCompatTextView>(ViewIds.tv_timer).visibility = View.GONE
                requireView().findViewById<androidx.appcompat.widget.AppCompatTextView>(ViewIds.tv_resend_link).visibility = View.VISIBLE
            }

            // Integer division truncates, so 7400 ms shows as " 00:07" and 25000 ms shows as "
            // 00:25". The branch pads single digits to two.
            override fun onTick(millisUntilFinished: Long) {
                val seconds = millisUntilFinished / 1000
                if(seconds < 10){
                    requireView().findViewById<androidx.appcompat.widget.AppCompatTextView>(ViewIds.tv_timer).text =  resources.getString(R.string.resend_in) +  " 00:0$seconds"

                }else{
                requireView().findViewById<androidx.appcompat.widget.AppCompatTextView>(ViewIds.tv_timer).text =  resources.getString(R.string.resend_in) +  " 00:$seconds"
                }

            }
        }
        waitingTimer = countDownTimer
        countDownTimer.start()
    }

    private fun setClickListener() {
        requireView().findViewById<androidx.appcompat.widget.AppCompatImageView>(ViewIds.tv_edit_email).setOnClickListener {
            // Clears the stored email before leaving, so the entry screen is reached without the
            // previous address.
            viewModel.setUserEmail("")
            navigateBack()
        }
        // Asks for a new link and restarts the countdown, which hides the resend link again
        // straight away.
        requireView().findViewById<androidx.appcompat.widget.AppCompatTextView>(ViewIds.tv_resend_link).setOnClickListener {
            requestLoginLink()
            startResendTimer()
        }
        requireView().findViewById<androidx.appcompat.widget.AppCompatImageView>(ViewIds.iv_back).setOnClickListener {
            activity?.onBackPressed()
        }
    }

    private fun setUpView() {
        requireView().findViewById<androidx.appcompat.widget.AppCompatTextView>(ViewIds.tv_user_email).transformationMethod = PunctuationTransformationMethod
        requireView().findViewById<androidx.appcompat.widget.AppCompatTextView>(ViewIds.tv_user_email).text = viewModel.getUserEmail()
        ViewUtils.setVisible(false, requireView().findViewById<androidx.appcompat.widget.AppCompatImageView>(ViewIds.tv_edit_email))
        requireView().findViewById<androidx.appcompat.widget.AppCompatTextView>(ViewIds.tv_verification_message).text = getString(R.string.verification_text)
        startResendTimer()
    }

    override fun onLoginLinkReceived(response: LoginLinkResponse) {
        // The email logged is read back from the displayed text view.
        val params = hashMapOf("user_email" to requireView().findViewById<androidx.appcompat.widget.AppCompatTextView>(ViewIds.tv_user_email).text.toString())
        AnalyticsTracker.logEvent("login_link_sent", params)
        showToast(response.message)
    }

    override fun onUserInfoReceived(response: UserInfoResponse) {
        AnalyticsTracker.logEvent("login_success", HashMap())
        observeLoginToken()
    }

    /**
     * When either the exception or its message is null, the user_doesnt_exist text is used for
     * both the analytics event and the dialog.
     */
    override fun onSignInFailed(e: java.lang.Exception?) {
        val params = hashMapOf("error_msg" to (e?.message
                ?: getString(R.string.user_doesnt_exist)))
        AnalyticsTracker.logEvent("login_error", params)
        showError(e?.message ?: getString(R.string.user_doesnt_exist))
    }

    override fun onSignInSuccess(authResult: com.google.firebase.auth.AuthResult?) {
        AnalyticsTracker.logEvent("login_success", HashMap())
        loadIdToken()
    }

    /**
     * Clearing the task with a new one removes the login screens, so pressing back cannot return
     * to them.
     */
    override fun navigateToHome() {
        launch {
            val intentHome = Intent(activity, HomeActivity::class.java)
            intentHome.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intentHome)
            activity?.finish()
        }
    }

    override fun navigateToOnboarding() {
        launch {
            val intentHome = Intent(activity, OnBoardingActivity::class.java)
            intentHome.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intentHome)
            activity?.finish()
        }
    }

    /**
     * The dialog cannot be cancelled, so only the OK button closes it, and that button also
     * navigates back.
     */
    override fun showError(error: String) {
        DialogBuilder.setTitle(getString(R.string.oops))
        DialogBuilder.setMessage(error)
        DialogBuilder.setCancelable(false)
        DialogBuilder.setPositiveButton(getString(R.string.ok_text)) {
            navigateBack()
        }
        DialogBuilder.show(parentFragmentManager)
    }

    override fun getLayoutRes() = R.layout.fragment_resend_email_login

    /**
     * The base setup runs first, before this fragment looks up its views. The countdown started
     * inside setUpView is cancelled and restarted by the call below.
     */
    override fun viewInitialization(view: View) {
        super.viewInitialization(view)
        setUpView()
        setClickListener()
        startResendTimer()
    }


    /**
     * Stops the countdown so that onTick and onFinish do not call requireView after the view is
     * gone, where requireView would throw.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        waitingTimer.cancel()
    }
}
