/*
 * Reads both password fields, stops with a message when either is empty, asks Firebase for the
 * signed-in user's ID token and hands the token and both passwords to
 * UserProfileViewModel.changePassword. The answer comes back through passwordChangeResult, which
 * viewInitialization observes: every emission turns the loading state off, then a success shows
 * the backend's message and leaves the screen, and a failure shows its text. Loading is shown only
 * once a signed-in user has been found.
 */
package com.seltafen.fitness.ui.userprofile.changepassword

import android.content.Context
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import androidx.lifecycle.Observer
import app.core.base.BaseViewModelFragment
import app.data.Resource
import app.measurements.viewmodel.UserProfileViewModel
import com.google.firebase.auth.FirebaseAuth
import com.pdora.app.R
import com.seltafen.fitness.ui.home.HomeActivity
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * Changes the password of a user who signs in with e-mail and password: the current password and
 * the new one go to the backend with the user's ID token. The profile hub hides HomeActivity's
 * fragment container while this screen is open; it is shown again on detach.
 */
class ChangePasswordFragment : BaseViewModelFragment<UserProfileViewModel>() {

    /**
     * Fetched on first use; NONE skips locking, so first use has to happen on one thread.
     */
    override val viewModel: UserProfileViewModel by lazy(LazyThreadSafetyMode.NONE) {
        getViewModel(UserProfileViewModel::class)
    }

    companion object {
        fun newInstance() = ChangePasswordFragment()
    }

    override fun getLayoutRes() = R.layout.fragment_change_password

    override fun viewInitialization(view: View) {
        super.viewInitialization(view)
        view.findViewById<View>(R.id.ivBack).setOnClickListener { activity?.onBackPressed() }
        view.findViewById<View>(R.id.btnSubmit).setOnClickListener { submit(view) }
        // Bound to the view's lifecycle, so no result is handled once the view is gone; loading
        // goes off before the result kind is checked.
        viewModel.passwordChangeResult().observe(viewLifecycleOwner, Observer {
            showLoading(false)
            when (it) {
                is Resource.Success -> {
                    showLongToast(it.data.message)
                    activity?.onBackPressed()
                }
                is Resource.Failure -> showLongToast(it.message)
            }
        })
    }

    private fun submit(view: View) {
        val oldPwd = view.findViewById<AppCompatEditText>(R.id.etOldPassword).text.toString()
        val newPwd = view.findViewById<AppCompatEditText>(R.id.etNewPassword).text.toString()
        // Both fields are required; spaces alone count as content here.
        if (oldPwd.isEmpty() || newPwd.isEmpty()) {
            showLongToast(getString(R.string.enter_pass))
            return
        }
        // With no signed-in user the tap ends here without any message or loading state.
        val user = FirebaseAuth.getInstance().currentUser ?: return
        showLoading(true)
        // false takes the token without forcing a refresh; a null token only turns loading off,
        // and a failed fetch shows its message when it has one.
        user.getIdToken(false).addOnSuccessListener { result ->
            result.token?.let { viewModel.changePassword(it, oldPwd, newPwd) } ?: showLoading(false)
        }.addOnFailureListener { e ->
            showLoading(false)
            e.localizedMessage?.let { showLongToast(it) }
        }
    }

    /**
     * Runs whenever the screen leaves its activity, whether by the back arrow, after a success or
     * any other way.
     */
    override fun onDetach() {
        super.onDetach()
        (activity as? HomeActivity)?.showFragmentContainer()
    }
}
