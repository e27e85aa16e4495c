// J8: logging out from the profile tab, after its confirmation, restarts the app at the splash, which now
// treats the user as new.
package com.seltafen.fitness.signin

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.pdora.app.R
import com.seltafen.fitness.Host
import com.seltafen.fitness.ui.home.HomeActivity
import com.seltafen.fitness.ui.onboarding.GetStartedActivity
import com.seltafen.fitness.ui.onboarding.SplashActivity
import com.seltafen.fitness.ui.userprofile.UserProfileFragment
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
    fun logoutReturnsToTheSplashSignedOut() {
        val home = Host.signIn() as HomeActivity
        home.findViewById<BottomNavigationView>(R.id.bnv_navigation).selectedItemId = R.id.launcher_profile
        Screens.shown(home, UserProfileFragment::class.java)
        val menu = home.findViewById<RecyclerView>(R.id.rvProfileOptions)
        menu.scrollToPosition(menu.adapter!!.itemCount - 1)
        Screens.until { (0 until menu.childCount).any { row(menu, it)?.text?.toString() == "Log out" } }
        (0 until menu.childCount).first { row(menu, it)?.text?.toString() == "Log out" }.let { menu.getChildAt(it).performClick() }

        val dialog = Screens.dialog(home)
        assertEquals(home.getString(R.string.logout_message), Screens.message(dialog))
        Screens.answer(dialog, R.id.btnYes)
        val splash = Screens.started(home)
        assertEquals(SplashActivity::class.java.name, splash.component!!.className)
        assertFalse(Host.prefs().getBoolean("user_log_in", false))
        assertEquals(GetStartedActivity::class.java.name, Screens.started(Screens.open(splash)).component!!.className)
    }

    private fun row(menu: RecyclerView, i: Int): TextView? = menu.getChildAt(i).findViewById<View>(R.id.tvItemText) as TextView?
}
