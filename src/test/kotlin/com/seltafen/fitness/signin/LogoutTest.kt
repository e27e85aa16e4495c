// A user whose plan has ended finds the profile tab saying so and, below it, logs out; after its
// confirmation the app restarts at the splash, which now treats the user as new.
package com.seltafen.fitness.signin

import com.pdora.app.R
import com.seltafen.fitness.Host
import com.seltafen.fitness.home.Day
import com.seltafen.fitness.profile.Profile
import com.seltafen.fitness.ui.onboarding.GetStartedActivity
import com.seltafen.fitness.ui.onboarding.SplashActivity
import com.seltafen.fitness.ui.home.HomeActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LogoutTest {

    @After
    fun tearDown() = Host.stop()

    @Test
    fun aUserWithoutAPlanLogsOut() {
        val home = Day.signInAfterPlanEnded() as HomeActivity
        Screens.click(home, R.id.launcher_profile)
        Screens.until { home.findViewById<android.view.View>(R.id.no_active_plan)?.isShown == true }
        assertEquals(home.getString(R.string.no_active_plan), Host.drawn(home.findViewById(R.id.no_active_plan)))
        Profile.tap(home, "Log out")

        val dialog = Screens.dialog(home)
        assertEquals(home.getString(R.string.logout_message), Screens.message(dialog))
        Screens.answer(dialog, R.id.btnYes)
        val splash = Screens.started(home)
        assertEquals(SplashActivity::class.java.name, splash.component!!.className)
        assertFalse(Host.prefs().getBoolean("user_log_in", false))
        assertEquals(GetStartedActivity::class.java.name, Screens.started(Screens.open(splash)).component!!.className)
    }
}
