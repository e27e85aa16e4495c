// A user with a saved e-mail signs in with a password: a wrong one shows the backend's message, Back
// brings the e-mail screen back to send it again, and the right password leads home.
package com.seltafen.fitness.signin

import android.os.Looper
import com.google.android.material.textfield.TextInputLayout
import com.pdora.app.R
import com.seltafen.fitness.Host
import com.seltafen.fitness.auth.EmailLoginFragment
import com.seltafen.fitness.auth.UserPasswordFragment
import com.seltafen.fitness.ui.home.HomeActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/**
 * Tries a wrong password first and expects the backend's message as a toast. It then goes Back to
 * the e-mail screen, submits the saved e-mail again, enters the right password and expects
 * HomeActivity to be started.
 */
@RunWith(RobolectricTestRunner::class)
class PasswordLoginTest {

    @After
    fun tearDown() = Host.stop()

    @Test
    fun wrongPasswordIsRefusedAndTheRightOneLeadsHome() {
        Host.start()
        val login = Screens.passwordLogin("alex@example.com", "not-my-password")
        // The refusal arrives asynchronously, so the test waits for any toast before it checks the
        // text.
        Screens.until { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("The e-mail or password is not correct", ShadowToast.getTextOfLatestToast())

        login.onBackPressedDispatcher.onBackPressed()
        Screens.shown(login, EmailLoginFragment::class.java)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        Host.tap(login.findViewById(R.id.edt_usr_email))
        Screens.click(login, R.id.btnSubmit)
        Screens.shown(login, UserPasswordFragment::class.java)
        // The hint is compared with the enter_pass string resource rather than with literal text.
        assertEquals(login.getString(R.string.enter_pass), login.findViewById<TextInputLayout>(R.id.etPasswordLayout).hint.toString())
        Screens.type(login, R.id.etPassword, "alex-pass-1")
        Screens.click(login, R.id.ibLogin)
        // Screens.started waits, with the clock running, for the next started intent and returns
        // it without opening it.
        assertEquals(HomeActivity::class.java.name, Screens.started(login).component!!.className)
    }
}
