/*
 * Password-reset screen built on the email login fragment. It fills the email field from the view
 * model and sends a reset request when the send button is tapped. It reports the outcome with a
 * toast, either the server's message or a fixed failure string.
 */
package com.seltafen.fitness.auth

import android.view.View
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.seltafen.fitbud.model.login.ResetLinkResponse
import com.seltafen.fitbud.model.login.UserInfoResponse
import com.pdora.app.R.id as ViewIds
import com.pdora.app.R
import com.seltafen.base.navigation.FragmentNavigator
import app.core.network.BackendSettings
import app.emaillogin.LoginPasswordFragment as BaseLoginFragment

class ForgotPasswordFragment :
        BaseLoginFragment(), FragmentNavigator {

    companion object {
        fun create() = ForgotPasswordFragment()
    }

    override fun getLayoutRes(): Int
        = R.layout.fragment_forgot_password

    override fun viewInitialization(view: View) {
        super.viewInitialization(view)
        // The field is filled from the view model, and the same getUserEmail value is sent on tap,
        // so the request uses the view model's address rather than the field's text.
        requireView().findViewById<AppCompatTextView>(ViewIds.edt_usr_email).text = viewModel.getUserEmail()
        requireView().findViewById<AppCompatImageButton>(ViewIds.btn_send_link).setOnClickListener {
            // The loading indicator is switched on before the request starts.
            showLoading(true)
            requestPasswordReset(BackendSettings.cid("demoapp"), viewModel.getUserEmail())
        }
        // When the fragment is detached, activity is null and the tap does nothing.
        requireView().findViewById<AppCompatImageView>(ViewIds.iv_back).setOnClickListener { activity?.onBackPressed() }
    }

    override fun onOnboardingIncomplete() {

    }

    override fun onResetLinkSent(data: ResetLinkResponse) {
        // On success, the response's own message is shown as it is.
        showToast(data.message)
    }

    override fun onUserInfoLoaded(response: UserInfoResponse) {

    }

    override fun onLoginError(errorMessage: String) {
        // The passed error text is ignored, and a fixed localized failure string is shown instead.
        showToast(getString(R.string.reset_pass_failure))
    }

    override fun onOnboardingComplete() {

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
