// The home check-in banner opens the check-in tab with the camera; a check-in link that starts the
// app afresh lands on the check-in tab.
package com.seltafen.fitness.home

import android.content.Intent
import android.net.Uri
import android.view.View
import com.pdora.app.R
import com.seltafen.fitness.Host
import com.seltafen.fitness.checkin2.CheckInDetailFragment
import com.seltafen.fitness.ui.home.HomeActivity
import com.seltafen.fitness.ui.progress.camera.CameraActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CheckInBannerTest {

    @After
    fun tearDown() = Host.stop()

    @Test
    fun bannerOpensTheCamera() {
        val home = Host.signIn()
        // The banner is shown only after home has loaded, so the test waits for it before tapping.
        Host.waitFor { home.findViewById<View>(R.id.layout_check_in).isShown }
        Host.tap(home.findViewById(R.id.layout_check_in))
        // peekNextStartedActivity leaves the intent in place, so the next line can still take and
        // check it.
        Host.waitFor { shadowOf(home).peekNextStartedActivity() != null }
        assertEquals(CameraActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
        // Besides starting the camera, the tap moves the bottom navigation to the check-in tab.
        assertEquals(R.id.launcher_check_in, home.findViewById<com.google.android.material.bottomnavigation.BottomNavigationView>(R.id.bnv_navigation).selectedItemId)
    }

    @Test
    fun coldStartLinkOpensTheCheckInTab() {
        // Signs in first, so the activity built from the link starts already signed in.
        Host.signIn()
        // setClass sets the target explicitly, so the intent goes straight to HomeActivity rather
        // than being resolved by its data.
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("fitbud://home/checkin"))
            .setClass(RuntimeEnvironment.getApplication(), HomeActivity::class.java)
        // setup takes the new activity through create, start and resume, with the link as its
        // starting intent.
        val home = Robolectric.buildActivity(HomeActivity::class.java, link).setup().get()
        Host.waitFor { home.supportFragmentManager.findFragmentById(R.id.fl_content) is CheckInDetailFragment }
        // Lets pending work run after the check-in screen appears, so the check below confirms
        // that no other screen replaced it.
        Host.idle()
        assertEquals(CheckInDetailFragment::class.java, home.supportFragmentManager.findFragmentById(R.id.fl_content)!!.javaClass)
    }
}
