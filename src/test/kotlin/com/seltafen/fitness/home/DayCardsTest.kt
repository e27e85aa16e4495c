// The home day plan shows today's workout, nutrition and water cards, and the live session booked a few
// minutes ahead with its time and length, each opening its screen (the session's card, the call). With a
// session tomorrow too, the card and the upcoming screen (its Join) show the nearer one. Turned, home
// is built again, its old calendar let go.
package com.seltafen.fitness.home

import android.view.View
import android.widget.TextView
import com.pdora.app.R
import com.seltafen.fitness.Host
import com.seltafen.fitness.apointment.activities.VideoCallActivity
import com.seltafen.fitness.livesession.Screens
import com.seltafen.fitness.nutrition.activities.NutritionDayActivity
import com.seltafen.fitness.ui.workout.WorkoutDetailActivity
import com.seltafen.fitness.ui.waterdetail.WaterDetailActivity
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.text.SimpleDateFormat

@RunWith(RobolectricTestRunner::class)
class DayCardsTest {

    @After
    fun tearDown() = Host.stop()

    @Test
    fun todaysCardsOpenTheirScreens() {
        val home = Host.signIn()
        val soon = Screens.book(3)
        Screens.book(24 * 60)
        val goal = Day.card(home, R.id.tv_water_goal) as TextView
        assertEquals("ml", goal.text.split(" ").last())
        // the day's page, once loaded, hides its retry
        val page = generateSequence(goal as View) { it.parent as? View }.first { it.id == R.id.rv_home }.parent as View
        assertEquals(View.GONE, page.findViewById<View>(R.id.btn_retry).visibility)
        val session = Day.card(home, R.id.cvSession)
        Host.drag(page.findViewById(R.id.rv_home), -80f) // the list shows the card's upper part: bring its time and length up
        assertEquals(SimpleDateFormat("hh:mm aaa").format(soon), Host.drawn(session.findViewById(R.id.tvTime)))
        assertEquals("30 mins", Host.drawn(session.findViewById(R.id.tvDuration)))
        val cards = listOf(
            R.id.workoutLayout to WorkoutDetailActivity::class.java.name,
            R.id.nutritionLayout to NutritionDayActivity::class.java.name,
            R.id.cvWaterId to WaterDetailActivity::class.java.name,
            R.id.cvSession to VideoCallActivity::class.java.name
        )
        for ((id, screen) in cards) {
            val card = Day.card(home, id)
            // the nutrition card takes taps on its whole row
            Host.tap(if (id == R.id.nutritionLayout) card.parent as View else card)
            assertEquals(screen, shadowOf(home).nextStartedActivity.component!!.className)
        }
        val upcoming = Screens.openLiveSessions(home)
        Host.waitFor { Screens.shown(upcoming.findViewById(R.id.btnJoinSession)) }
        assertEquals(SimpleDateFormat("hh:mm aaa").format(soon), Host.drawn(upcoming.findViewById(R.id.tvSessionTime)))

        // Turned, home is built again; the old screen's calendar no longer listens to the app's events.
        val calendar = home.findViewById<View>(R.id.calendar_view)
        home.recreate()
        Host.idle()
        assertFalse(EventBus.getDefault().isRegistered(calendar))
    }
}
