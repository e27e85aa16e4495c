// J4: a user with a saved e-mail signs in with a password: a wrong one shows the backend's message, the
// right one leads home.
package com.seltafen.fitness.signin

import com.pdora.app.R
import com.seltafen.fitness.Host
import com.seltafen.fitness.ui.home.HomeActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PasswordLoginTest {

    @After
    fun tearDown() = Host.stop()

    @Test
    fun wrongPasswordIsRefusedAndTheRightOneLeadsHome() {
        Host.start()
        val login = Screens.passwordLogin("alex@example.com", "not-my-password")
        Screens.until { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("The e-mail or password is not correct", ShadowToast.getTextOfLatestToast())

        Screens.type(login, R.id.etPassword, "alex-pass-1")
        Screens.click(login, R.id.ibLogin)
        assertEquals(HomeActivity::class.java.name, Screens.started(login).component!!.className)
    }
}
