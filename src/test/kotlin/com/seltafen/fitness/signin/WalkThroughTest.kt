// A new user opens the app: the trainer's start screen, its button, the three walk-through pages, then
// the e-mail login.
package com.seltafen.fitness.signin

import androidx.viewpager2.widget.ViewPager2
import android.widget.EditText
import com.pdora.app.R
import com.seltafen.fitness.Host
import com.seltafen.fitness.auth.EmailLoginFragment
import com.seltafen.fitness.ui.onboarding.GetStartedActivity
import com.seltafen.fitness.ui.onboarding.UserLoginActivity
import com.seltafen.fitness.ui.onboarding.WalkThroughActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class WalkThroughTest {

    /**
     * Runs after each test, so the Host started in the test is always stopped before the next one
     * begins.
     */
    @After
    fun tearDown() = Host.stop()

    @Test
    fun getStartedWalksThroughToTheLogin() {
        Host.start()
        val start = Screens.reach(GetStartedActivity::class.java)
        // Screens.until polls until the start screen's view tree contains the tagline, so the
        // assertions below see a filled screen.
        Screens.until { Screens.texts(start.window.decorView).contains("Your coach in your pocket") }
        assertTrue(Screens.texts(start.window.decorView).contains("Get started"))
        Screens.click(start, R.id.btnGetStarted)

        val walk = Screens.next(start) as WalkThroughActivity
        val pager = walk.findViewById<ViewPager2>(R.id.viewpagerWalkThrough)
        assertEquals(3, pager.adapter!!.itemCount)
        // Each pass taps Next and then reads the pager's page. The expected 1, 2, 2 means the
        // first two taps advance the page and the third, on the last page, leaves it at 2 and
        // hands over to the login screen read below.
        val pages = (0 until 3).map { Screens.click(walk, R.id.imageButtonNext); pager.currentItem }
        assertEquals(listOf(1, 2, 2), pages)

        val login = Screens.next(walk) as UserLoginActivity
        val form = Screens.shown(login, EmailLoginFragment::class.java)
        // The e-mail field of the login form starts empty.
        assertEquals("", form.requireView().findViewById<EditText>(R.id.edt_usr_email).text.toString())
    }
}
