// Helpers of the workout tests: today's workout opened from the home day card after signing in, and the
// day's workout record in the Firestore stand-in.
package com.seltafen.fitness.workout

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import androidx.viewpager2.widget.ViewPager2
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FirebaseFirestore
import com.pdora.app.R
import com.seltafen.fitness.Host
import com.seltafen.fitness.livesession.Screens.frames
import com.seltafen.fitness.livesession.Screens.views
import com.seltafen.fitness.signin.Screens
import com.seltafen.fitness.ui.workout.ASExerciseFragment
import com.seltafen.fitness.ui.workout.LiveWorkoutFragment
import com.seltafen.fitness.ui.workout.RestFragment
import com.seltafen.fitness.ui.workout.TimerOverlayFragment
import com.seltafen.fitness.ui.workout.WeightRepLogFragment
import com.seltafen.fitness.ui.workout.WorkoutDetailActivity
import com.seltafen.fitness.ui.workout.workoutsummary.WorkoutSummaryFragment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

object Workouts {

    /** Signs in and taps the name [title] on the workout card of the day home shows; returns the workout detail once it offers its button. */
    fun openToday(title: String = "Full body B"): WorkoutDetailActivity {
        val home = Host.signIn()
        val pager = home.findViewById<ViewPager>(R.id.viewpager)
        var name: View? = null
        Screens.until {
            val day = (0 until pager.childCount).map { pager.getChildAt(it) }.firstOrNull { it.left == pager.scrollX }
            val cells = day?.findViewById<RecyclerView>(R.id.rv_home)
            (0 until (cells?.adapter?.itemCount ?: 0)).forEach { if (name == null) { cells!!.scrollToPosition(it); frames(); name = views(cells)
                .firstOrNull { v -> v.id == R.id.bodyPart && (v as TextView).text.toString() == title } } }
            name != null
        }
        Host.tap(name!!)
        val detail = Screens.next(home) as WorkoutDetailActivity
        Screens.until { detail.findViewById<View>(R.id.button)?.visibility == View.VISIBLE }
        return detail
    }

    /** The row of the workout list that shows [title], scrolled to. */
    fun rowView(detail: WorkoutDetailActivity, title: String): View {
        val list = detail.findViewById<RecyclerView>(R.id.rvWorkoutDetail)
        fun find() = (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { title in Screens.texts(it) }
        Screens.until { (0 until (list.adapter?.itemCount ?: 0)).any { list.scrollToPosition(it); frames(); find() != null } }
        return find()!!
    }

    /** The texts the row showing [title] shows. */
    fun row(detail: WorkoutDetailActivity, title: String) = Screens.texts(rowView(detail, title))

    /**
     * Starts the workout and goes through it as a user does: each exercise done for longer than the trainer's
     * threshold (3 s, timed by the wall clock) and Next tapped; rests skipped with Next; a set's logging
     * wheels left as prefilled and Next tapped again. The first value each rest's timer shows is added to
     * [rests], and each exercise page's name with its reps or countdown and the player or picture it draws whole
     * inside the page to [exercises], read where drawn.
     * Returns the live workout once its summary shows.
     */
    fun runToSummary(detail: WorkoutDetailActivity, rests: MutableList<String> = mutableListOf(),
                     exercises: MutableList<String> = mutableListOf()): LiveWorkoutFragment {
        Screens.click(detail, R.id.button)
        val live = Screens.shown(detail, LiveWorkoutFragment::class.java)
        Screens.until { live.childFragmentManager.fragments.none { it is TimerOverlayFragment } }
        val end = System.currentTimeMillis() + 90_000
        while (live.childFragmentManager.findFragmentByTag(WorkoutSummaryFragment::class.java.simpleName)?.view == null) {
            check(System.currentTimeMillis() < end) { "no summary" }
            val exercising = live.childFragmentManager.fragments.none { (it is RestFragment || it is WeightRepLogFragment) && it.isVisible }
            if (live.childFragmentManager.fragments.none { it is WeightRepLogFragment && it.isVisible }) page(live).let { page ->
                page.findViewById<TextView>(R.id.tvRestTimer)?.let { rests += Host.drawn(it) }
                page.findViewById<TextView>(R.id.exerciseName)?.let { exercises += Host.drawn(it) + " " + Host.drawn(page.findViewById(R.id.primaryText)) + media(page) }
            }
            Thread.sleep(if (exercising) 3100 else 750)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            Host.tap(live.requireView().findViewById(R.id.nextButton))
        }
        return live
    }


    /** The page of the live workout's current exercise or rest, once the pager has come to rest on it. */
    fun page(live: LiveWorkoutFragment): View {
        val pager = live.requireView().findViewById<ViewPager2>(R.id.workoutPager)
        Screens.until { pager.currentItem == live.liveViewModel.activeIndex && pager.scrollState == ViewPager2.SCROLL_STATE_IDLE }
        return live.childFragmentManager.fragments.first { (it is RestFragment || it is ASExerciseFragment) &&
            it.arguments?.getInt("key_position") == pager.currentItem && it.view != null }.requireView()
    }

    /** " " and the name of each player or picture of the exercise [page] drawn whole inside it. */
    private fun media(page: View) = listOf(R.id.ytPlayerView, R.id.playerView, R.id.gifImageView).map { page.findViewById<View>(it) }
        .filter { Host.whole(it) }
        .joinToString("") { " " + it.resources.getResourceEntryName(it.id) }

    /** The view of the overlay of [type] the live workout shows, once it shows. */
    fun overlay(live: Fragment, type: Class<out Fragment>): View {
        Screens.until { live.childFragmentManager.findFragmentByTag(type.simpleName)?.view != null }
        return live.childFragmentManager.findFragmentByTag(type.simpleName)!!.requireView()
    }

    /** The user's daywise records of type [type] ("workout" or "cardio"). */
    fun records(type: String = "workout"): List<DocumentSnapshot> {
        val task = FirebaseFirestore.getInstance().collection("user_profiles/pdora:uid-alex/daywise").get()
        Host.waitFor { task.isComplete }
        return task.result!!.documents.filter { it.get("type") == type }
    }
}
