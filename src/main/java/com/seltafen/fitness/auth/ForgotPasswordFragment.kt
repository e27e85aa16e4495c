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
import core.shared.ui.screen.login.BaseLoginFragment

class ForgotPasswordFragment :
        BaseLoginFragment(), FragmentNavigator {

    companion object {
        fun create() = ForgotPasswordFragment()
    }

    override fun getLayoutRes(): Int
        = R.layout.fragment_forgot_password

    override fun viewInitialization(view: View) {
        super.viewInitialization(view)
        requireView().findViewById<AppCompatTextView>(ViewIds.edt_usr_email).text = viewModel.userEmail()
        requireView().findViewById<AppCompatImageButton>(ViewIds.btn_send_link).setOnClickListener {
            viewModel.setLoading(true)
            sendResetLink("demoapp", viewModel.userEmail())
        }
        requireView().findViewById<AppCompatImageView>(ViewIds.iv_back).setOnClickListener { activity?.onBackPressed() }
    }

    override fun onSignUpSuccess() {

    }

    override fun onResetLinkSuccess(data: ResetLinkResponse) {
        showToast(data.message)
    }

    override fun onUserInfoReceived(response: UserInfoResponse) {

    }

    override fun onResetLinkFailure(errorMessage: String) {
        showToast(getString(R.string.reset_pass_failure))
    }

    override fun onLoginSuccess() {

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
