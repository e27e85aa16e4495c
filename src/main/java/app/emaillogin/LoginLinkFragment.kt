/*
 * Base fragment that asks the shared GettingStartedViewModel for an email sign-in link and hands
 * the reply to subclass hooks. sendLoginLink sends the request first, then observes loginLink and
 * loading on the view lifecycle. Subclasses supply onLoginLinkSent and onLoginLinkError, and the
 * base shows progress.
 */
package app.emaillogin

import app.zalretec.viewmodel.GettingStartedViewModel
import app.core.network.BackendSettings
import app.data.EventObserver
import app.data.Resource
import com.pdora.app.R.string as StringResourceIds
import app.core.base.BaseViewModelFragment
import app.units.AnalyticsHelper
import com.seltafen.fitbud.model.login.LoginLinkRequest
import com.seltafen.fitbud.model.login.LoginLinkResponse
import org.koin.androidx.viewmodel.ext.android.viewModel

abstract class LoginLinkFragment : BaseViewModelFragment<GettingStartedViewModel>() {

    override val viewModel: GettingStartedViewModel by viewModel()

    /**
     * Returns the view model's privacyPolicy, or an empty string when that is null.
     */
    val storedEmail: String
        get() = viewModel.getPrivacyPolicy() ?: ""

    val storedCredential: String
        get() = viewModel.getTermsAndCondition() ?: ""

    abstract fun onLoginLinkSent(response: LoginLinkResponse)
    abstract fun onLoginLinkError(message: String)

    fun sendLoginLink(email: String) {

        viewModel.requestLoginLink(LoginLinkRequest(BackendSettings.cid("YOUR_CLIENT_ID"), email))

        // The observer is bound to viewLifecycleOwner, so it stops receiving results once the
        // fragment's view is destroyed.
        viewModel.loginLink.observe(viewLifecycleOwner, EventObserver {
            when (it) {
                is Resource.Success -> {
                    onLoginLinkSent(it.data)
                }
                is Resource.Failure -> {
                    // A 4xx reply means the email has no account
                    if ((it.code ?: 0) in 400..499) {

                        AnalyticsHelper.instance.logEvent(
                            "user_not_registered",
                            emptyMap()
                        )

                        onLoginLinkError(getString(StringResourceIds.user_not_registered))
                    } else {
                        onLoginLinkError(it.message)
                    }
                    // Both failure paths reset the view model data to an empty string after the
                    // error hook has run.
                    viewModel.setUserEmail("")
                }
            }
        })

        // showLoading itself is the callback, so each loading event toggles the indicator
        // directly.
        viewModel.loading.observe(viewLifecycleOwner, EventObserver(::showLoading))

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
