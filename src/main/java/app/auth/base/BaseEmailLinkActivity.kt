/*
 * Reads the "email_link_data" extra from the intent in onCreate and routes it to one of three
 * abstract navigation hooks. The stored user email from the view model decides between
 * confirmation and sign-in whenever the link is not a set-password link.
 */
package app.auth.base

import android.net.Uri
import android.os.Bundle
import androidx.annotation.CallSuper
import app.zalretec.viewmodel.GettingStartedViewModel
import com.seltafen.base.core.BaseActivity
import org.koin.androidx.viewmodel.ext.android.viewModel

abstract class BaseEmailLinkActivity : BaseActivity<GettingStartedViewModel>() {

    override val viewModel: GettingStartedViewModel by viewModel()

    /**
     * CallSuper forces overrides to call this version, so link routing still happens.
     */
    @CallSuper
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val emailLink = intent?.extras?.getString("email_link_data")
        handleEmailLink(emailLink)
    }

    // Routes an incoming email link to password setup, confirmation or sign-in.
    private fun handleEmailLink(emailLink: String?) {
        // The email is requested before the null check, so getUserEmail runs even when no link
        // arrived.
        val userEmail = viewModel.getUserEmail()
        if (emailLink != null) {
            val parse = Uri.parse(emailLink)
            parse?.let {
                when {
                    // A set-password path segment wins over the stored email, and the hook
                    // receives the whole link string rather than the parsed Uri.
                    it.pathSegments.contains("set-password") -> navigateToSetPassword(emailLink)
                    userEmail.isNotEmpty() -> navigateToEmailConfirm()
                    else -> navigateToSignIn()
                }
            }
        } else {
            navigateToSignIn()
        }
    }

    abstract fun navigateToSetPassword(emailLink: String)

    abstract fun navigateToSignIn()

    abstract fun navigateToEmailConfirm()
}
