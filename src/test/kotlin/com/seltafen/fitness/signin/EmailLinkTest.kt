// A user without a password, welcomed by the trainer's line, asks for a sign-in link, asks again once the
// wait is over, edits the e-mail (the pencil brings the e-mail screen back; the emptied field says what to
// type) and sends it again, and the mailed link opens the app and signs
// the user in (on to the questionnaire: this user has not answered it yet).
package com.seltafen.fitness.signin

import android.widget.EditText
import android.widget.TextView
import app.backend.stub.BackendStubServer
import com.pdora.app.R
import com.seltafen.fitness.Host
import com.seltafen.fitness.auth.EmailLoginFragment
import com.seltafen.fitness.auth.ResendLinkFragment
import com.seltafen.fitness.ui.onboarding.OnBoardingActivity
import com.seltafen.fitness.ui.onboarding.UserLoginActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import android.os.Looper
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class EmailLinkTest {

    @After
    fun tearDown() = Host.stop()

    @Test
    fun mailedLinkSignsIn() {
        Host.start()
        Host.prefs().edit().putString("user_email", "sam@example.com").commit()
        val login = Screens.reach(UserLoginActivity::class.java)
        Screens.shown(login, EmailLoginFragment::class.java)
        assertEquals("Sign in with your e-mail address.", Host.drawn(login.findViewById(R.id.tv_welcome)))
        Screens.click(login, R.id.btnSubmit)
        val sent = Screens.shown(login, ResendLinkFragment::class.java)
        assertEquals("We sent a sign-in link to sam@example.com", ShadowToast.getTextOfLatestToast())
        assertEquals("sam@example.com", sent.requireView().findViewById<TextView>(R.id.tv_user_email).text.toString())
        val mails = BackendStubServer.outbox().size

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30))
        Screens.click(login, R.id.tv_resend_link)
        Screens.until { BackendStubServer.outbox().size == mails + 1 }

        Screens.click(login, R.id.tv_edit_email)
        Screens.shown(login, EmailLoginFragment::class.java)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        Host.tap(login.findViewById(R.id.edt_usr_email))
        Screens.type(login, R.id.edt_usr_email, "")
        assertEquals("", Host.drawn(login.findViewById<EditText>(R.id.edt_usr_email)))
        assertEquals(login.getString(R.string.email_address), login.findViewById<EditText>(R.id.edt_usr_email).hint.toString())
        Screens.type(login, R.id.edt_usr_email, "sam@example.com")
        Screens.click(login, R.id.btnSubmit)
        Screens.until { BackendStubServer.outbox().size == mails + 2 }
        Screens.shown(login, ResendLinkFragment::class.java)

        Screens.reach(OnBoardingActivity::class.java, Screens.launcher(BackendStubServer.lastLink("sam@example.com")))
        assertEquals("pdora:uid-sam", Host.prefs().getString("user_uuid", null))
    }
}
