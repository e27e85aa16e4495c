/*
 * Base fragment for email and password sign-in on top of GettingStartedViewModel and Firebase
 * Auth, with screen reactions left to subclass hooks. loginWithPassword sends the credentials and
 * passes the returned custom token to signInWithToken. That method signs in to Firebase, gets an
 * ID token and asks the view model for user information. fetchUserInfo, registered in
 * viewInitialization, delivers the result to onUserInfoLoaded. Separately, loadCurrentSession
 * resolves the signed-in uid to a uuid and then watches the repository user, where UserObserver
 * either logs a blocked user out or picks an onboarding route, guarded by navigationDone.
 */
package app.emaillogin

import android.view.View
import app.zalretec.viewmodel.GettingStartedViewModel
import app.core.network.BackendSettings
import app.data.Resource as DataResult
import app.data.EventObserver
import app.data.Resource
import app.fitness.googlefit.AppLogger
import app.repository.UserRepository
import com.pdora.app.R.string as StringResourceIds
import app.core.base.BaseViewModelFragment
import app.units.AnalyticsHelper
import androidx.lifecycle.Observer
import com.seltafen.fitbud.data.User
import com.seltafen.fitbud.model.login.LoginPasswordRequest
import com.seltafen.fitbud.model.login.ResetLinkRequest
import com.seltafen.fitbud.model.login.ResetLinkResponse
import com.seltafen.fitbud.model.login.UserInfoResponse
import com.google.firebase.auth.FirebaseAuth
import com.seltafen.fitbud.toberemoved.DataSingletonHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel

abstract class LoginPasswordFragment : BaseViewModelFragment<GettingStartedViewModel>() {

    private val userRepository = DataSingletonHolder.getInstance()

    /**
     * Set once UserObserver has chosen an onboarding route; while it is true, later user updates
     * are ignored, so the onboarding hooks fire once unless it is reset.
     */
    var navigationDone = false

    override val viewModel: GettingStartedViewModel by viewModel()

    /**
     * Drops failed results and updates that arrive after navigation. A successful result with null
     * user data does nothing.
     */
    protected inner class UserObserver : Observer<DataResult<User>> {

        override fun onChanged(it: DataResult<User>) {
            if (!it.isSuccessful) {
                return
            }
            if (navigationDone) {
                return
            }
            it.data?.let {
                // Blocked users lose access and are logged out
                if (it.blocked) {
                    // A blocked user has access revoked and logout launched on the main
                    // dispatcher. navigationDone stays false, so a later unblocked update could
                    // still navigate.
                    AppLogger.revokeAccess(requireContext())
                    launch(Dispatchers.Main) {
                        UserRepository
                            .logout(requireActivity().application)
                    }
                } else {

                    AnalyticsHelper.instance.logEvent(
                        "user_login_complete",
                        emptyMap()
                    )

                    // The flag is set before the view model status and the hooks, so any later
                    // update returns early.
                    navigationDone = true
                    val isOnboardingComplete = it.isOnboardingComplete
                    viewModel.setOnboardingStatus(isOnboardingComplete)
                    if (isOnboardingComplete) {
                        onOnboardingComplete()
                    } else {
                        onOnboardingIncomplete()
                    }
                }
            }
        }
    }

    abstract fun onUserInfoLoaded(response: UserInfoResponse)
    abstract fun onResetLinkSent(response: ResetLinkResponse)
    abstract fun onOnboardingComplete()
    abstract fun onOnboardingIncomplete()
    abstract fun onLoginError(message: String)


    private fun observeCurrentUser() {
        // Reached only after loadCurrentSession has found a uuid. If userLiveData is null, nothing
        // is observed.
        userRepository.getUserLiveData()?.observe(viewLifecycleOwner, UserObserver())    }

    private fun fetchUserInfo() {

        // Receives results of fetchUserInformation, which signInWithToken triggers. Loading is
        // hidden first. On failure the data is cleared before onLoginError runs.
        viewModel.userInfo.observe(viewLifecycleOwner, EventObserver {
            showLoading(false)
            when (it) {
                is Resource.Success -> {
                    onUserInfoLoaded(it.data)
                }
                is Resource.Failure -> {
                    viewModel.setUserEmail("")
                    onLoginError(it.message)
                }
            }
        })
    }


    fun loginWithPassword(email: String, password: String) {
        showLoading(true)
        viewModel.loginWithPassword(LoginPasswordRequest(BackendSettings.cid("YOUR_CLIENT_ID"), email, password))
        // On success the token goes to signInWithToken, which shows loading again for the Firebase
        // steps.
        viewModel.loginPassword.observe(viewLifecycleOwner, EventObserver {
            showLoading(false)
            when (it) {
                is Resource.Success -> signInWithToken(it.data.token)
                is Resource.Failure -> onLoginError(it.message)
            }
        })
    }

    fun requestPasswordReset(cid: String, email: String) {
        showLoading(true)
        viewModel.requestResetLink(ResetLinkRequest(cid, email))
        viewModel.resetLink.observe(viewLifecycleOwner, EventObserver {
            showLoading(false)
            when (it) {
                is Resource.Success -> {
                    onResetLinkSent(it.data)
                }
                is Resource.Failure -> {
                    onLoginError(it.message)
                }
            }
        })
    }

    fun signInWithToken(token: String) {
        showLoading(true)
        // This runs as two async steps: custom-token sign-in, then getIdToken(false), which does
        // not force a token refresh. The resulting ID token feeds fetchUserInformation, whose
        // result reaches fetchUserInfo's observer.
        FirebaseAuth.getInstance().signInWithCustomToken(token).addOnCompleteListener { task ->
            if (task.isSuccessful) {
                task.result?.user?.getIdToken(false)?.addOnCompleteListener {
                    val idToken = if (it.isSuccessful) it.result?.token else null
                    if (idToken != null) {
                        viewModel.setEmailPasswordBased(true)
                        viewModel.fetchUserInformation(token = idToken)
                    } else {
                        showLoading(false)
                        onLoginError(
                            it.exception?.localizedMessage
                                ?: resources.getString(StringResourceIds.error_network)
                        )
                    }
                }
            } else {
                // Falls back to the network error string when Firebase gives no message.
                showLoading(false)
                onLoginError(
                    task.exception?.localizedMessage
                        ?: resources.getString(StringResourceIds.error_network)
                )
            }
        }
    }

    protected fun loadCurrentSession() {

        // With no signed-in Firebase user, the uid passed to the repository is null.
        val currentUser = FirebaseAuth.getInstance().currentUser
        val uid = currentUser?.uid
        userRepository.getUuidLiveData(BackendSettings.cid("YOUR_CLIENT_ID"), uid).observe(viewLifecycleOwner, Observer<DataResult<String>?> {
            // Only a non-null uuid marks the user as logged in and starts observing the user
            // record.
            it?.data?.let {
                viewModel.setUserUuid(it)
                viewModel.setUserLoggedIn(true)
                observeCurrentUser()
            }
        })
    }

    override fun viewInitialization(view: View) {
        super.viewInitialization(view)

        // Registered once at view setup, unlike the other observers, so user info from any sign-in
        // made in this view reaches onUserInfoLoaded.
        fetchUserInfo()

    }

}
