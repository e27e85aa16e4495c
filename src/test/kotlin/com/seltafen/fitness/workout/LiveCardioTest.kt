// J18: the live cardio workout from its home card: after the count-down its intervals run on their own, in
// order, to the summary; the duration the summary shows and the day's record stores follows the clock.
package com.seltafen.fitness.workout

import android.view.View
import android.widget.Chronometer
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.pdora.app.R
import com.seltafen.fitness.Host
import com.seltafen.fitness.signin.Screens
import com.seltafen.fitness.ui.workout.LiveCardioFragment
import com.seltafen.fitness.ui.workout.workoutsummary.WorkoutSummaryFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LiveCardioTest {

    @After
    fun tearDown() = Host.stop()

    @Test
    fun theIntervalsRunInOrderAndTheClockIsStored() {
        val detail = Workouts.openToday("Rower sprints")
        Screens.click(detail, R.id.button)
        val live = Screens.shown(detail, LiveCardioFragment::class.java)
        val pager = live.requireView().findViewById<ViewPager2>(R.id.workoutPager)
        val intervals = mutableListOf<String>()
        Screens.until {
            live.childFragmentManager.findFragmentByTag("f${pager.currentItem}")?.view
                ?.findViewById<TextView>(R.id.exerciseName)?.text?.toString()?.takeIf { it.isNotEmpty() && it != intervals.lastOrNull() }
                ?.let { intervals += it }
            live.childFragmentManager.findFragmentByTag(WorkoutSummaryFragment::class.java.simpleName)?.view != null
        }
        assertEquals(listOf("Slow row") + List(3) { listOf("Hard pull", "Easy pull") }.flatten() + "Stretch", intervals)

        val clock = live.requireView().findViewById<Chronometer>(R.id.chronometer).text.toString()
        val summary = Workouts.overlay(live, WorkoutSummaryFragment::class.java)
        assertEquals(clock, summary.findViewById<TextView>(R.id.tvDurationValue).text.toString())
        Host.tap(summary.findViewById(R.id.button_save))
        Screens.until { Workouts.records().isNotEmpty() }
        val duration = (Workouts.records().single().get("duration") as Long).toInt()
        assertTrue("$duration s", duration >= 32)
        assertEquals(clock, "%02d:%02d".format(duration / 60, duration % 60))
    }
}
