// J13: today's workout opened from its home card lists the plan's exercises with their targets and offers
// to start; an exercise row opens the exercise's detail (here a Vimeo exercise's), whose texts and back are
// drawn in the window, its titles and numbered steps read by scrolling, and back returns to the list.
package com.seltafen.fitness.workout

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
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
        assertEquals(listOf("Muscles", "Instructions"), listOf(R.id.muscleTitleText, R.id.instructionTitle).map { Host.drawn(Host.show(detail.findViewById(it)) as TextView) })
        val steps = detail.findViewById<RecyclerView>(R.id.instructionRecyclerview)
        assertEquals(listOf("1 Feet shoulder-width apart", "2 Sit back and down", "3 Stand up"), (0 until steps.childCount).map { i ->
            Host.show(steps.getChildAt(i)).let { row -> listOf(R.id.pointNoText, R.id.instructionDescText).joinToString(" ") { Host.drawn(row.findViewById(it)) } } })
        Host.tap(detail.findViewById(R.id.backButton))
        Screens.until { detail.findViewById<View>(R.id.rvWorkoutDetail)?.isShown == true }
    }
}
