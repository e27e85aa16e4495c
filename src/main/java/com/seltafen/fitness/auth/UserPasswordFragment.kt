/*
 * Shows a password screen that finishes an email login. The email comes from
 * viewModel.getUserEmail() and the typed password goes to the inherited loginWithPassword. The
 * results come back through the overridden callbacks. Loaded user info leads to
 * loadCurrentSession, and the onboarding state then picks the home or onboarding activity. Errors
 * and reset-link messages appear as toasts. viewInitialization wires the views, focuses the
 * password field and shows the keyboard, and the forgot-password link slides a
 * ForgotPasswordFragment into R.id.container.
 */
package com.seltafen.fitness.auth

import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import app.emaillogin.LoginPasswordFragment as BaseFormFragment
import com.seltafen.base.core.BaseActivity
import com.seltafen.base.helper.KeyboardHelper
import com.seltafen.base.navigation.FragmentNavigator
import app.util.ContextUtils
import com.seltafen.fitbud.model.login.ResetLinkResponse
import com.seltafen.fitbud.model.login.UserInfoResponse
import com.seltafen.fitness.ui.home.HomeActivity
import com.seltafen.fitness.ui.onboarding.OnBoardingActivity
import com.pdora.app.R
import kotlinx.android.synthetic.main.fragment_password_login.*
import kotlinx.coroutines.launch

class UserPasswordFragment : BaseFormFragment(), FragmentNavigator {
    companion object {
        fun newInstance(): UserPasswordFragment {
            return UserPasswordFragment()
        }
    }

    /**
     * The keyboard is hidden first so it does not stay open over the screen revealed by the back
     * press.
     */
    private fun navigateBack() {
        KeyboardHelper.hideKeyboard(activity)
        activity?.onBackPressed()
    }

    private fun openForgotPasswordScreen() {
        navigateTo(
            activity as BaseActivity<*>, R.id.container,
            ForgotPasswordFragment.create(),
            enterAnim = R.animator.slide_in_left,
            exitAnim = R.animator.slide_out_left,
            popEnterAnim = R.animator.slide_out_right,
            popExitAnim = R.animator.slide_in_right
        )
    }

    private fun setClickListener() {
        tvForgotPassword.setOnClickListener {
            openForgotPasswordScreen()
        }
        ibLogin.setOnClickListener {
            submitPassword()
        }
        ivBack.setOnClickListener {
            navigateBack()
        }
    }


    /**
     * The password is trimmed, so an input of "   " becomes "" and shows the error instead of
     * calling loginWithPassword. Surrounding spaces are never sent.
     */
    private fun submitPassword() {
        val password = etPassword.text.toString().trim()
        if (password.isNotEmpty()) {
            loginWithPassword(viewModel.getUserEmail(), password)
        } else {
            etPasswordLayout.isErrorEnabled = true
            etPasswordLayout.error = getString(R.string.enter_pass)
        }
    }


    /**
     * The response itself is not read here, and the next step depends only on loadCurrentSession.
     */
    override fun onUserInfoLoaded(response: UserInfoResponse) {

        loadCurrentSession()
    }

    override fun onResetLinkSent(data: ResetLinkResponse) {
        showToast(data.message)
    }


    /**
     * NEW_TASK together with CLEAR_TASK starts the activity on a new task and removes this login
     * activity, so Back from the home screen cannot return to the login screen.
     */
    override fun onOnboardingComplete() {
        launch {
            val intent = Intent(activity, HomeActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            }
            startActivity(intent)
            activity?.finish()
        }
    }

    override fun onOnboardingIncomplete() {
        launch {
            val intent = Intent(activity, OnBoardingActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            }
            startActivity(intent)
            activity?.finish()
        }

    }

    /**
     * When the fragment has no context, the error message is dropped without being shown.
     */
    override fun onLoginError(errorMessage: String) {
        context?.let { ContextUtils.showShortToast(it, errorMessage) }
    }

    /**
     * This pairs with showKeyboard in viewInitialization, so the keyboard is closed when the
     * fragment goes away.
     */
    override fun onDestroy() {
        super.onDestroy()
        KeyboardHelper.hideKeyboard(activity)
    }

    override fun getLayoutRes(): Int {
        return R.layout.fragment_password_login
    }

    override fun viewInitialization(view: View) {
        super.viewInitialization(view)
        setupOptionalViews()
        setClickListener()
        etPassword.requestFocus()
        etPassword.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            // Any edit clears the error set by submitPassword, and it returns only on the next
            // empty submit.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                etPasswordLayout.isErrorEnabled = false
            }
        })
        KeyboardHelper.showKeyboard(activity)
    }


    override fun onDestroyView() {
        super.onDestroyView()

    }

    private fun setupOptionalViews() {

    }

}
