// The live cardio workout from its home card: after the count-down its intervals (name, round and
// countdown drawn) run on their own, in order, to the summary; the duration the summary shows and the day's
// record stores follows the clock. As LISS it counts down its duration, and skip ends it in one summary: the
// feedback picked there is the one Save stores, after the LISS's time has run out.
package com.seltafen.fitness.workout

import android.os.Looper
import android.widget.Chronometer
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.google.firebase.firestore.FirebaseFirestore
import com.pdora.app.R
import com.seltafen.fitness.Host
import com.seltafen.fitness.signin.Screens
import com.seltafen.fitness.ui.workout.LiveCardioFragment
import com.seltafen.fitness.ui.workout.workoutsummary.WorkoutSummaryFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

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
        // Each pass reads the pager's current page. ViewPager2's fragment adapter tags each page
        // fragment "f" plus its item id, which by default is the position.
        Screens.until {
            val page = live.childFragmentManager.findFragmentByTag("f${pager.currentItem}")?.view
            // Host.drawn is wrapped in runCatching, so a view missing or not drawn yet gives null
            // instead of failing the poll.
            val (name, title, round, timer) = listOf(R.id.exerciseName, R.id.tvRotationTitle, R.id.tvRotationSuffix, R.id.tvTimer).map { page?.findViewById<TextView>(it)?.let { runCatching { Host.drawn(it) }.getOrNull() } }
            // Name, title and round are joined with spaces, e.g. "Hard pull Round 1 / 3". An entry
            // is added only when some text shows, the timer shows, and it differs from the last
            // entry, so an interval polled many times is recorded once.
            listOfNotNull(name, title, round).joinToString(" ").takeIf { it.isNotEmpty() && !timer.isNullOrEmpty() && it != intervals.lastOrNull() }?.let { intervals += it }
            // The loop ends once the summary fragment has a view.
            live.childFragmentManager.findFragmentByTag(WorkoutSummaryFragment::class.java.simpleName)?.view != null
        }
        // Eight intervals are expected: the warm-up, three rounds of a hard and an easy pull, and
        // the stretch.
        assertEquals(listOf("Slow row") + (1..3).flatMap { listOf("Hard pull Round $it / 3", "Easy pull Round $it / 3") } + "Stretch", intervals)

        // The chronometer is read before the summary is opened, to compare with what the summary
        // and the record show.
        val clock = live.requireView().findViewById<Chronometer>(R.id.chronometer).text.toString()
        val summary = Workouts.overlay(live, WorkoutSummaryFragment::class.java)
        assertEquals(clock, summary.findViewById<TextView>(R.id.tvDurationValue).text.toString())
        Host.tap(summary.findViewById(R.id.button_save))
        Screens.until { Workouts.records().isNotEmpty() }
        val duration = (Workouts.records().single().get("duration") as Long).toInt()
        assertTrue("$duration s", duration >= 32)
        // The stored seconds are formatted as mm:ss, e.g. 95 s gives "01:35", and must equal the
        // chronometer's text.
        assertEquals(clock, "%02d:%02d".format(duration / 60, duration % 60))
    }

    @Test
    fun aLissWorkoutCountsDownAndSkipEndsIt() {
        val detail = Workouts.openToday("Rower sprints")
        val week = FirebaseFirestore.getInstance().document("plans/plan1/weeks/w1")
        val read = week.get()
        Host.waitFor { read.isComplete }
        // Only the "wo" list of each day is rewritten. The entry with id wo_rower gains sub_type
        // liss and a duration of 20, and every other key and entry is kept as read.
        @Suppress("UNCHECKED_CAST") val days = (read.result!!.get("days") as List<Map<String, Any?>>).map { day ->
            day.mapValues { (key, value) -> if (key != "wo") value else (value as List<Map<String, Any?>>).map { if (it["id"] == "wo_rower") it + ("sub_type" to "liss") + ("duration" to 20L) else it } } }
        val liss = week.update("days", days)
        // The update must complete before Start is tapped, or the live screen could load the
        // workout without the LISS fields.
        Host.waitFor { liss.isComplete }
        Screens.click(detail, R.id.button)
        val live = Screens.shown(detail, LiveCardioFragment::class.java)
        // Waits until the first page's timer shows two digits, a colon and two digits, i.e. the
        // countdown has begun.
        Screens.until { live.childFragmentManager.findFragmentByTag("f0")?.view?.findViewById<TextView>(R.id.tvTimer)
            ?.let { runCatching { Host.drawn(it) }.getOrNull() }?.matches(Regex("\\d\\d:\\d\\d")) == true }
        Host.tap(live.requireView().findViewById(R.id.skip))
        val summary = Workouts.overlay(live, WorkoutSummaryFragment::class.java)
        Host.tap(summary.findViewById(R.id.ivHard))
        // Advances the main looper 25 s, past the 20 s duration, so the LISS time runs out while
        // the summary is open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(25))
        // Running out of time does not replace the summary: the same instance is still shown.
        assertSame(summary, Workouts.overlay(live, WorkoutSummaryFragment::class.java))
        Host.tap(summary.findViewById(R.id.button_save))
        Screens.until { Workouts.records().any { it.get("feedback") != null } }
        // The "hard" feedback picked before the time ran out is stored as 3.
        assertEquals(3L, Workouts.records().single().get("feedback"))
    }
}
