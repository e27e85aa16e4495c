// J13: today's workout opened from its home card lists the plan's exercises with their targets and offers
// to start; an exercise row opens the exercise's detail (here a Vimeo exercise's), whose texts and back are
// drawn in the window, and back returns to the list.
package com.seltafen.fitness.workout

import android.view.View
import android.widget.TextView
import com.google.firebase.firestore.FirebaseFirestore
import com.pdora.app.R
import com.seltafen.fitness.Host
import com.seltafen.fitness.signin.Screens
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class WorkoutDetailTest {

    @After
    fun tearDown() = Host.stop()

    @Test
    fun homeCardOpensTheWorkoutAndAnExercise() {
        val detail = Workouts.openToday()
        assertEquals("Start exercise", detail.findViewById<TextView>(R.id.button).text.toString())
        assertEquals(listOf("Bodyweight squat", "12", "reps"), Workouts.row(detail, "Bodyweight squat"))
        assertEquals(listOf("Plank", "45", "sec"), Workouts.row(detail, "Plank"))

        val vimeo = FirebaseFirestore.getInstance().document("companies/pdora/exercises/squat")
            .update("media", listOf(mapOf("type" to "vimeo", "url" to "https://vimeo.com/100001")))
        Host.waitFor { vimeo.isComplete }
        Host.tap(Workouts.rowView(detail, "Bodyweight squat").findViewById(R.id.clExercise))
        Screens.until { detail.findViewById<TextView>(R.id.titleDescText)?.text?.toString() == "Squat to parallel." }
        assertEquals(listOf("Bodyweight squat", "Squat to parallel."), listOf(R.id.titleText, R.id.titleDescText).map {
            Host.drawn(detail.findViewById(it)) })
        Host.tap(detail.findViewById(R.id.backButton))
        Screens.until { detail.findViewById<View>(R.id.rvWorkoutDetail)?.isShown == true }
    }
}
