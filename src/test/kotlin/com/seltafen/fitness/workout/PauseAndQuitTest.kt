// During the guided workout, the list icon opens the exercise list, headed by the current squat; after the
// squat's 3 s its Plank row opens the set's logging wheels over the list, whose Next logs the set and jumps to
// the plank's countdown, and the icon closes the list again; the settings turn set logging off (Next then
// moves on without the logging wheels); pause, then Save & quit, stores the progress made and the detail
// offers to resume.
package com.seltafen.fitness.workout

import android.graphics.Rect
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import com.pdora.app.R
import com.seltafen.fitness.Host
import com.seltafen.fitness.signin.Screens
import com.seltafen.fitness.ui.workout.ExPickerFragment
import com.seltafen.fitness.ui.workout.LiveWorkoutFragment
import com.seltafen.fitness.ui.workout.TimerOverlayFragment
import com.seltafen.fitness.ui.workout.WeightRepLogFragment
import com.seltafen.fitness.ui.workout.workoutprogress.WorkoutPausedFragment
import com.seltafen.fitness.ui.workout.workoutsettings.WorkoutSettingFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PauseAndQuitTest {

    @After
    fun tearDown() = Host.stop()

    @Test
    fun settingsTurnLoggingOffAndSaveAndQuitKeepsTheProgress() {
        val detail = Workouts.openToday()
        Screens.click(detail, R.id.button)
        val live = Screens.shown(detail, LiveWorkoutFragment::class.java)
        Screens.until { live.childFragmentManager.fragments.none { it is TimerOverlayFragment } }
        Thread.sleep(3100)
        Screens.click(detail, R.id.modeToggle)
        val picker = live.childFragmentManager.fragments.first { it is ExPickerFragment }.requireView()
        val list = picker.findViewById<RecyclerView>(R.id.recyclerView)
        Screens.until { (0 until list.childCount).any { list.getChildAt(it).findViewById<TextView>(R.id.tvName)?.text?.toString() == "Plank" } }
        val plank = (0 until list.childCount).map { list.getChildAt(it) }.first { it.findViewById<TextView>(R.id.tvName)?.text?.toString() == "Plank" }
        assertEquals(listOf("Bodyweight squat", "Plank"), listOf(picker, plank).map { Host.drawn(it.findViewById(R.id.tvName)) })
        Host.tap(plank.findViewById(R.id.clContent))
        val log = Workouts.overlay(live, WeightRepLogFragment::class.java)
        assertEquals("Bodyweight squat", Host.drawn(log.findViewById(R.id.exerciseName)))
        Screens.click(detail, R.id.nextButton)
        Screens.click(detail, R.id.modeToggle)
        Screens.until { !list.getGlobalVisibleRect(Rect()) }
        val page = Workouts.page(live)
        assertEquals("Plank", Host.drawn(page.findViewById(R.id.exerciseName)))
        assertTrue(Host.drawn(page.findViewById(R.id.primaryText)).startsWith("00:4"))
        Screens.click(detail, R.id.settingsButton)
        val settings = Workouts.overlay(live, WorkoutSettingFragment::class.java)
        Host.tap(settings.findViewById<SwitchCompat>(R.id.switchLog))
        assertFalse(Host.prefs().getBoolean("logRepWeight", true))
        Host.tap(settings.findViewById(R.id.btnResume))
        Thread.sleep(3100)
        Screens.click(detail, R.id.nextButton)
        assertFalse(live.childFragmentManager.fragments.any { it is WeightRepLogFragment })

        Screens.click(detail, R.id.pause)
        val paused = Workouts.overlay(live, WorkoutPausedFragment::class.java)
        assertEquals("Resume workout", paused.findViewById<TextView>(R.id.btnResume).text.toString())
        Host.tap(paused.findViewById(R.id.tvSaveAndQuit))
        Screens.until { detail.findViewById<TextView>(R.id.button)?.text?.toString() == "Resume exercise" }
        val record = Workouts.records().single()
        assertEquals(false, record.get("is_complete"))
        assertEquals(2L, record.get("completed"))
    }
}
