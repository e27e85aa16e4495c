// The splash sends a build older than the trainer's minimum to the update dialog, which opens the store;
// otherwise a new user to get started, a user with a saved e-mail to the login, a signed-in user home.
package com.seltafen.fitness.signin

import com.google.firebase.firestore.FirebaseFirestore
import com.pdora.app.R
import com.seltafen.fitness.Host
import com.seltafen.fitness.ui.home.HomeActivity
import com.seltafen.fitness.ui.onboarding.GetStartedActivity
import com.seltafen.fitness.ui.onboarding.UserLoginActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LaunchRoutingTest {

    @After
    fun tearDown() = Host.stop()

    private fun route() = Screens.started(Screens.open(Screens.launcher())).component!!.className

    // One test: the trainer's data loads once per process, so the minimum is raised and lowered in place.
    @Test
    fun routesByVersionAndLoginState() {
        Host.start()
        val trainer = FirebaseFirestore.getInstance().document("companies/pdora")
        trainer.update("app.app_update.android.min_support_ver", "2000")
        val splash = Screens.open(Screens.launcher())
        val dialog = Screens.dialog(splash)
        assertEquals(splash.getString(R.string.force_update_message), Screens.message(dialog))
        assertFalse(dialog.isCancelable)
        Screens.answer(dialog, R.id.btnYes)
        assertEquals("market://details?id=com.pdora.app", shadowOf(splash).nextStartedActivity.dataString)
        assertTrue(splash.isFinishing)

        trainer.update("app.app_update.android.min_support_ver", "1100")
        assertEquals(GetStartedActivity::class.java.name, route())
        Host.prefs().edit().putString("user_email", "alex@example.com").commit()
        assertEquals(UserLoginActivity::class.java.name, route())
        Host.signIn()
        assertEquals(HomeActivity::class.java.name, route())
    }
}
