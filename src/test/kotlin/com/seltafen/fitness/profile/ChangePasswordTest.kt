// Change password refuses an empty and a wrong current password; after the change the old password
// is refused at sign-in and the new one signs in.
package com.seltafen.fitness.profile

import android.content.Intent
import android.widget.EditText
import com.pdora.app.R
import com.seltafen.fitness.Host
import com.seltafen.fitness.auth.UserPasswordFragment
import com.seltafen.fitness.signin.Screens
import com.seltafen.fitness.ui.onboarding.SplashActivity
import com.seltafen.fitness.ui.onboarding.UserLoginActivity
import com.seltafen.fitness.ui.home.HomeActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/**
 * Opens Change password from the hub and submits three current passwords through a local helper,
 * waiting each time for the toast expected for that attempt. It then logs out, confirms the
 * dialog, and signs in from the login screen, first with the old password and then with the new
 * one. The empty and wrong attempts come before the right one, because after the change only the
 * new password signs in.
 */
@RunWith(RobolectricTestRunner::class)
class ChangePasswordTest {

    @After
    fun tearDown() = Host.stop()

    @Test
    fun theNewPasswordSignsInAndTheOldOneIsRefused() {
        val home = Profile.hub()
        Profile.tap(home, "Change password")
        // The new password is the same on each attempt; the toast record is cleared first so a
        // toast from the previous attempt cannot satisfy the wait.
        fun submit(old: String, toast: String) {
            home.findViewById<EditText>(R.id.etOldPassword).setText(old)
            home.findViewById<EditText>(R.id.etNewPassword).setText("new-pass-2")
            ShadowToast.reset()
            Profile.press(home.findViewById(R.id.btnSubmit))
            Host.waitFor { ShadowToast.getTextOfLatestToast() == toast }
        }
        submit("", "Enter password")
        submit("not-my-password", "The current password is not correct")
        submit("alex-pass-1", "Your password is changed")

        // Logging out asks for confirmation, and answering yes starts the splash screen.
        Profile.tap(home, "Log out")
        Screens.answer(Screens.dialog(home), R.id.btnYes)
        assertEquals(SplashActivity::class.java.name, Screens.started(home).component!!.className)
        // The login screen is opened by its own intent rather than through the splash screen.
        val login = Screens.open(Intent(home, UserLoginActivity::class.java))
        Screens.type(login, R.id.edt_usr_email, "alex@example.com")
        Screens.click(login, R.id.btnSubmit)
        // Submitting the e-mail must bring up the password step before a password can be typed.
        Screens.shown(login, UserPasswordFragment::class.java)
        // Cleared so the wait below ends on this attempt's toast only.
        ShadowToast.reset()
        Screens.type(login, R.id.etPassword, "alex-pass-1")
        Screens.click(login, R.id.ibLogin)
        Screens.until { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("The e-mail or password is not correct", ShadowToast.getTextOfLatestToast())
        Screens.type(login, R.id.etPassword, "new-pass-2")
        Screens.click(login, R.id.ibLogin)
        assertEquals(HomeActivity::class.java.name, Screens.started(login).component!!.className)
    }
}
