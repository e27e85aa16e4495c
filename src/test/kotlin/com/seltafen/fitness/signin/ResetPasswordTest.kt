// "forgot password" mails a link; the link, opened as the system resolves it, leads through get started
// to the set-password screen; the new password signs in and the old one no longer does.
package com.seltafen.fitness.signin

import android.widget.TextView
import com.google.android.material.textfield.TextInputLayout
import app.backend.stub.BackendStubServer
import com.pdora.app.R
import com.seltafen.fitness.Host
import com.seltafen.fitness.auth.ForgotPasswordFragment
import com.seltafen.fitness.auth.SetPasswordFragment
import com.seltafen.fitness.ui.home.HomeActivity
import com.seltafen.fitness.ui.onboarding.GetStartedActivity
import com.seltafen.fitness.ui.onboarding.UserLoginActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/**
 * Requests a reset link from forgot password and opens the link the stub backend mailed, resolved
 * as the system would resolve it. It walks through get started to the set-password form and saves
 * a new password, which leads home. Preferences are then cleared so that a fresh launch has to log
 * in again: the old password is refused and the new one reaches HomeActivity.
 */
@RunWith(RobolectricTestRunner::class)
class ResetPasswordTest {

    @After
    fun tearDown() = Host.stop()

    @Test
    fun mailedLinkSetsANewPassword() {
        Host.start()
        // An empty password is entered only to reach the password screen, where the
        // forgot-password link is.
        val login = Screens.passwordLogin("alex@example.com", "")
        Screens.click(login, R.id.tvForgotPassword)
        val forgot = Screens.shown(login, ForgotPasswordFragment::class.java)
        // The forgot screen comes prefilled with the e-mail that passwordLogin saved.
        assertEquals("alex@example.com", forgot.requireView().findViewById<TextView>(R.id.edt_usr_email).text.toString())
        Screens.click(login, R.id.btn_send_link)
        Screens.until { ShadowToast.getTextOfLatestToast() == "We sent a link to set your password to alex@example.com" }

        // lastLink gives the latest link mailed to this address; launcher resolves it to the
        // single activity whose filter accepts it, and reach follows the started activities until
        // GetStartedActivity.
        val start = Screens.reach(GetStartedActivity::class.java, Screens.launcher(BackendStubServer.lastLink("alex@example.com")))
        Screens.click(start, R.id.btnGetStarted)
        val walk = Screens.next(start)
        // Three Next taps on the following screen must end with it starting UserLoginActivity,
        // which opens on the set-password form.
        repeat(3) { Screens.click(walk, R.id.imageButtonNext) }
        val set = Screens.next(walk) as UserLoginActivity
        val form = Screens.shown(set, SetPasswordFragment::class.java)
        assertEquals(set.getString(R.string.new_password), form.requireView().findViewById<TextView>(R.id.tv_title).text.toString())
        assertEquals(set.getString(R.string.new_password), form.requireView().findViewById<TextInputLayout>(R.id.etPasswordLayout).hint.toString())
        Screens.type(set, R.id.etPassword, "alex-pass-2")
        Screens.click(set, R.id.btnSubmit)
        assertEquals(HomeActivity::class.java.name, Screens.started(set).component!!.className)

        // Clearing the preferences drops the saved sign-in, so the next passwordLogin starts from
        // the splash with no session.
        Host.prefs().edit().clear().commit()
        Screens.passwordLogin("alex@example.com", "alex-pass-1")
        Screens.until { ShadowToast.getTextOfLatestToast() == "The e-mail or password is not correct" }
        // passwordLogin saves the e-mail itself, so this second attempt needs no other setup.
        assertEquals(HomeActivity::class.java.name, Screens.started(Screens.passwordLogin("alex@example.com", "alex-pass-2")).component!!.className)
    }
}
