/*
 * Runs passwordless email-link sign-in for a fragment and hands each outcome to abstract hooks
 * that subclasses implement. On view setup it tries a pending link from the activity intent with
 * Firebase Auth. It also starts observing the login-link, loading and user-info events of the
 * activity-shared view model. Subclasses call requestLoginLink, loadIdToken and observeLoginToken.
 * Once a token hash arrives, the user stream decides between home and onboarding, or logs a
 * blocked user out. The isLoginCompleted flag keeps that navigation to once per fragment instance.
 */
package app.emaillogin

import android.text.TextUtils
import android.view.View
import androidx.lifecycle.Observer
import app.R
import app.zalretec.viewmodel.GettingStartedViewModel
import app.core.network.BackendSettings
import app.data.EventObserver
import app.fitness.googlefit.AppLogger
import app.data.Resource
import app.repository.UserRepository
import app.core.base.BaseViewModelFragment
import app.units.AnalyticsHelper
import com.seltafen.fitbud.data.User
import com.seltafen.fitbud.model.login.LoginLinkRequest
import com.seltafen.fitbud.model.login.LoginLinkResponse
import com.seltafen.fitbud.model.login.UserInfoResponse
import com.seltafen.fitbud.toberemoved.DataSingletonHolder
import com.google.firebase.auth.AuthResult
import com.google.firebase.auth.FirebaseAuth
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

abstract class EmailLinkLoginFragment : BaseViewModelFragment<GettingStartedViewModel>() {

    private val dataHolder: DataSingletonHolder = DataSingletonHolder.getInstance()
    /**
     * sharedViewModel scopes the view model to the host activity, so userEmail and the login flags
     * are shared with other fragments of that activity.
     */
    private val gettingStartedViewModel by sharedViewModel<GettingStartedViewModel>()

    /**
     * Guards UserObserver: once this is set, later user updates no longer log the completion event
     * or navigate.
     */
    var isLoginCompleted = false

    /*
    function to check if the user email and login link is present, and then initiate the login process
     */
    private fun checkEmailLinkIntent() {
        val email = viewModel.getUserEmail()
        val emailData = activity?.intent?.extras?.getString("email_link_data")
        // Sign-in is attempted only with a stored non-empty email, a non-empty link extra and no
        // existing login; the explicit null check lets email pass as a non-null String.
        if (!TextUtils.isEmpty(email) && !viewModel.getUserLoginStatus() && !TextUtils.isEmpty(emailData) && email != null)
            signInWithEmailLink(email, emailData!!)
    }

    /*
    function to redirect the user to appropriate screen post login complete
     */
    private fun observeUserLiveData() {
        dataHolder.getUserLiveData()?.observe(viewLifecycleOwner, UserObserver(this))
    }

    /*
    function to initiate the email link login process using firebase auth
    and on login success navigate the user to next screen else respond with appropriate error reason
     */
    private fun signInWithEmailLink(email: String, emailData: String) {
        showLoading(true)
        FirebaseAuth.getInstance().run {
            // Data that Firebase does not recognise as a sign-in link is skipped: neither
            // sign-in callback runs, and loading is switched off again.
            if (isSignInWithEmailLink(emailData)) {
                signInWithEmailLink(email, emailData)
                    .addOnCompleteListener { result ->
                        if (result.isSuccessful) {
                            showLoading(false)
                            onSignInSuccess(result.result)
                        } else {
                            showLoading(false)
                            // Clearing the email and removing the intent extra stops
                            // checkEmailLinkIntent from trying the same failed link again when the
                            // view is recreated.
                            viewModel.setUserEmail("")
                            activity?.intent?.removeExtra("email_link_data")
                            onSignInFailed(result.exception)
                        }
                    }
                    .addOnFailureListener { e ->
                        showLoading(false)
                        timber.log.Timber.e(e)
                    }
            } else {
                showLoading(false)
            }
        }
    }

    /*
     function to initiate/observe various UI related changes based on the viewmodel's response
     */
    private fun observeDataChange() {
        viewModel.loginLink.observe(viewLifecycleOwner, EventObserver { response ->
            when (response) {
                is Resource.Success -> onLoginLinkReceived(response.data)
                is Resource.Failure -> {
                    // A missing status code becomes 0, which lies outside 400–499, so the server
                    // message is shown; only 4xx codes such as 404 are reported as an unregistered
                    // user.
                    val responseCode = response.code ?: 0
                    if (responseCode < 400 || responseCode > 499)
                        showError(response.message)
                    else
                        showError(getString(R.string.user_not_registered))
                    // Clearing the stored email after any failure makes a later
                    // checkEmailLinkIntent skip sign-in until a new email is set.
                    viewModel.setUserEmail("")
                }
            }
        })

        viewModel.loading.observe(viewLifecycleOwner, EventObserver {
            showLoading(it)
        })
        viewModel.userInfo.observe(viewLifecycleOwner, EventObserver { response ->
            when (response) {
                is Resource.Success -> onUserInfoReceived(response.data)
                is Resource.Failure -> {
                    viewModel.setUserEmail("")
                    showError(response.message)
                }
            }
        })
    }

    /*
    function to get the firebase id token and fetch the user information with it
     */
    fun loadIdToken() {
        val auth = FirebaseAuth.getInstance()
        // Nothing is fetched when there is no current Firebase user; getIdToken(false) reuses a
        // cached token while it is still valid instead of forcing a refresh.
        auth.currentUser?.let { user ->
            user.getIdToken(false)?.addOnSuccessListener { result ->
                result.token?.let { token ->
                    viewModel.fetchUserInformation(token)
                }
            }
        }
    }

    /*
    function to request login link from server
     */
    fun requestLoginLink() {
        val email = viewModel.getUserEmail()
        viewModel.requestLoginLink(LoginLinkRequest(BackendSettings.cid("example_app"), email))
    }

    /*
    function to listen for live data for future sign in token
     */
    protected fun observeLoginToken() {
        val auth = FirebaseAuth.getInstance()
        // Token lookups are keyed by the current Firebase uid, which is null when nobody is signed
        // in; it is passed on unchanged.
        val emailHash = auth.currentUser?.uid
        dataHolder.getUuidLiveData(BackendSettings.cid("example_app"), emailHash)
            .observe(viewLifecycleOwner, Observer {
                val hash: String? = it?.data
                // A null hash means no token yet; only a non-null hash marks the user logged in
                // and starts the user observation that ends in navigation.
                if (hash != null) {
                    viewModel.setUserUuid(hash)
                    viewModel.setUserLoggedIn(true)
                    observeUserLiveData()
                }
            })
    }

    abstract fun onUserInfoReceived(userInfo: UserInfoResponse)

    abstract fun onLoginLinkReceived(response: LoginLinkResponse)

    abstract fun onSignInSuccess(authResult: AuthResult?)

    abstract fun onSignInFailed(exception: java.lang.Exception?)

    abstract fun showError(message: String)

    abstract fun navigateToOnboarding()

    abstract fun navigateToHome()

    override fun viewInitialization(view: View) {
        super.viewInitialization(view)
        // This runs on every view creation, so a link still in the intent is tried again unless
        // the failure path has removed it.
        checkEmailLinkIntent()
        observeDataChange()

    }

    override val viewModel: GettingStartedViewModel get() {
        return gettingStartedViewModel
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private class UserObserver(
        val fragment: EmailLinkLoginFragment
    ) : Observer<app.data.Resource<User>> {
        /**
         * Unsuccessful or absent resources are ignored, as are any updates after login has
         * completed.
         */
        override fun onChanged(t: app.data.Resource<User>?) {
            if (t?.isSuccessful != true)
                return
            if (fragment.isLoginCompleted)
                return
            val user = t.data
            if (user != null) {
                // A blocked user has access revoked and is logged out in a coroutine on the main
                // dispatcher instead of being navigated; isLoginCompleted stays false.
                if (user.blocked) {
                    AppLogger.revokeAccess(fragment.requireContext())
                    fragment.launch(Dispatchers.Main) {
                        UserRepository.logout(fragment.requireActivity().application)
                    }
                } else {
                    AnalyticsHelper
                        .logEvent(
                            "user_login_complete",
                            emptyMap()
                        )
                    // The flag is set before navigating, so a user update that arrives during
                    // navigation cannot navigate a second time.
                    fragment.isLoginCompleted = true
                    val onboardingComplete = user.isOnboardingComplete
                    // The onboarding status is stored on the activity-shared view model. It then
                    // chooses home when onboarding is complete and onboarding otherwise.
                    fragment.viewModel.setOnboardingStatus(onboardingComplete)
                    if (onboardingComplete) {
                        fragment.navigateToHome()
                    } else {
                        fragment.navigateToOnboarding()
                    }
                }
            }
        }
    }
}
