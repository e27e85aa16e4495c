// The home card connects Google Fit through the account's consent and turns into the activity grid of
// today's totals, read from the stand-in's seed points; the profile's Google Fit row disconnects it and says so.
package com.seltafen.fitness.home

import android.app.AlertDialog
import android.content.DialogInterface
import android.view.ViewGroup
import com.pdora.app.R
import com.seltafen.fitness.Host
import com.seltafen.fitness.profile.Profile
import com.seltafen.fitness.signin.Screens
import com.seltafen.fitness.ui.home.HomeActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class GoogleFitTest {

    @After
    fun tearDown() = Host.stop()

    @Test
    fun connectFromTheCardThenDisconnectFromTheProfile() {
        val home = Host.signIn() as HomeActivity
        val card = Day.card(home, R.id.layoutNoGoogleFit)
        assertEquals(listOf("Connect Google Fit"), Screens.texts(card))
        Host.tap(card)
        Host.tap((ShadowAlertDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE))
        val grid = Day.card(home, R.id.gridsLayout) as ViewGroup
        // Today's seed points: 420 + 380 steps, 20.5 + 15.25 Cal.
        Host.waitFor { (0 until grid.childCount).map { Screens.texts(grid.getChildAt(it)) }.containsAll(listOf(listOf("Steps", "800"), listOf("Energy", "35", "Cal"))) }

        Host.tap(home.findViewById(R.id.launcher_profile))
        Host.waitFor { Profile.texts(home.window.decorView).contains("My profile") }
        Profile.tap(home, "Google Fit")
        Screens.answer(Screens.dialog(home), R.id.btnYes)
        Host.waitFor { Screens.dialogs(home).any { it.isAdded && it.view != null && Screens.message(it) == "Google Fit disconnected" } }
    }
}
