/*
 * Sets a new password from a reset link and then signs the user in with the token the server
 * returns. The reset link comes in as a fragment argument, and its ftbdcode query value is sent
 * with the password. On success the token is kept in a field. If a user is already logged in,
 * access is revoked and a logout runs first, and the logoutState observer signs in once the logout
 * completes; otherwise sign-in starts at once. The onboarding callbacks then open either
 * OnBoardingActivity or HomeActivity in a fresh task.
 */
package com.seltafen.fitness.auth

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import app.data.EventObserver
import com.seltafen.base.helper.KeyboardHelper
import com.seltafen.base.navigation.FragmentNavigator
import app.data.Resource
import app.fitness.googlefit.AppLogger
import com.seltafen.fitbud.model.login.ResetLinkResponse
import com.seltafen.fitbud.model.login.SetPasswordRequest
import com.seltafen.fitbud.model.login.UserInfoResponse
import com.pdora.app.R.id as ViewIds
import com.seltafen.fitness.ui.home.HomeActivity
import com.seltafen.fitness.ui.onboarding.OnBoardingActivity
import com.seltafen.fitness.views.CustomTextInputLayout
import app.emaillogin.LoginPasswordFragment as BasePasswordFragment
import com.pdora.app.R
import kotlinx.coroutines.launch

class SetPasswordFragment : BasePasswordFragment(), FragmentNavigator {

    companion object {
        private const val KEY_RESET_LINK = "key_reset_link"

        fun newInstance(resetLink: String): SetPasswordFragment {
            return SetPasswordFragment().apply {
                arguments = Bundle().apply {
                    putString(KEY_RESET_LINK, resetLink)
                }
            }
        }
    }

    /**
     * Holds the token from a successful setPassword until the sign-in that may wait for logout can
     * use it.
     */
    private var token: String? = null

    override fun getLayoutRes(): Int {

        return R.layout.fragment_set_password

    }


    /**
     * Reads the ftbdcode query value from the stored reset link, so a link whose query carries
     * ftbdcode=abc yields abc. A missing argument, link or parameter yields an empty string.
     */
    private fun getResetCode(): String {

        var code = ""

        arguments?.apply {

            val resetLink = getString(KEY_RESET_LINK, "") ?: ""

            val uri = Uri.parse(resetLink)

            val query = uri.getQueryParameter("ftbdcode")

            code = query.orEmpty()

        }

        return code

    }


    override fun onUserInfoLoaded(response: UserInfoResponse) {
        loadCurrentSession()
    }

    override fun onOnboardingIncomplete() {
        launch {
            val intent = Intent(activity, OnBoardingActivity::class.java)
            // CLEAR_TASK with NEW_TASK makes the new activity the only one in a new task, and
            // finishing this activity removes it from the screen right away.
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intent)
            activity?.finish()
        }

    }

    override fun onOnboardingComplete() {
        launch {
            val intent = Intent(activity, HomeActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intent)
            activity?.finish()
        }
    }

    override fun onLoginError(errorMessage: String) {
        showToast(errorMessage)
    }


    override fun viewInitialization(view: View) {
        super.viewInitialization(view)

        requireView().findViewById<AppCompatEditText>(ViewIds.etPassword)?.requestFocus()

        KeyboardHelper.showKeyboard(activity)

        viewModel.apply {

            loading.observe(viewLifecycleOwner, EventObserver { showLoading(it) })

            // Sign-in waits for this signal only when a previous session had to be logged out
            // first. If the token is still null, nothing happens.
            logoutState.observe(viewLifecycleOwner, Observer {

                if (it == true) {
                    token?.let { signInWithToken(it) }
                }

            })

            setPassword.observe(viewLifecycleOwner, EventObserver {

                showLoading(false)

                when (it) {

                    is Resource.Success -> {
                        token = it.data.token
                        if (getUserLoginStatus()) {
                            AppLogger.revokeAccess(requireContext())
                            logout()
                        } else {
                            token?.let { signInWithToken(it) }
                        }
                    }

                    is Resource.Failure -> onLoginError(it.message)
                }

            })
        }

        // Typing hides the error set by submitPassword, so the message shows only until the user
        // edits the field.
        requireView().findViewById<AppCompatEditText>(ViewIds.etPassword)?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                requireView().findViewById<CustomTextInputLayout>(ViewIds.etPasswordLayout)?.isErrorEnabled = false
            }
            override fun afterTextChanged(s: Editable?) {}
        })

        // The reset code decides the title: the set-password text for a new user, otherwise the
        // new-password text.
        requireView().findViewById<AppCompatTextView>(ViewIds.tv_title)?.text = if (viewModel.isNewUser(getResetCode()))
            getString(R.string.set_pass) else getString(R.string.new_password)

        requireView().findViewById<AppCompatImageView>(ViewIds.ivBack)?.setOnClickListener {
            activity?.onBackPressed()
        }

        requireView().findViewById<AppCompatImageButton>(ViewIds.btnSubmit)?.setOnClickListener {

            submitPassword()
        }
    }

    /**
     * An empty field shows an inline error and sends nothing. Otherwise the reset code and the raw
     * text, untrimmed, go to the view model, and the setPassword observer handles the result.
     */
    private fun submitPassword() {

        val etPasswordLayout = requireView().findViewById<CustomTextInputLayout>(ViewIds.etPasswordLayout)
        val etPassword = requireView().findViewById<AppCompatEditText>(ViewIds.etPassword)
        when {

            etPassword?.text.isNullOrEmpty() -> {
                etPasswordLayout?.isErrorEnabled = true
                etPasswordLayout?.error = getString(R.string.enter_pass)
            }

            else -> viewModel.setPassword(
                SetPasswordRequest(
                    getResetCode(),
                    etPassword?.text.toString()
                )
            )
        }

    }

    override fun onResetLinkSent(data: ResetLinkResponse) {
    }
}
