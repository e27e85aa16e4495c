// The guided workout from Start to its summary, each exercise page showing the squat's 12 reps with its
// Vimeo player or the plank's 00:45 countdown with its GIF, the sets logged as the wheels prefill them, its
// first rest of 60 s starting at 01:00; the day's record stores the workout complete with each set done.
package com.seltafen.fitness.workout

import android.widget.TextView
import com.google.firebase.firestore.FirebaseFirestore
import com.pdora.app.R
import com.seltafen.fitness.Host
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class GuidedWorkoutTest {

    @After
    fun tearDown() = Host.stop()

    @Test
    fun guidedWorkoutRunsToItsSummaryAndStoresTheSets() {
        val rests = mutableListOf<String>()
        val exercises = mutableListOf<String>()
        val detail = Workouts.openToday()
        val vimeo = FirebaseFirestore.getInstance().document("companies/pdora/exercises/squat")
            .update("media", listOf(mapOf("type" to "vimeo", "url" to "https://vimeo.com/100001")))
        Host.waitFor { vimeo.isComplete }
        Workouts.runToSummary(detail, rests, exercises)
        assertEquals("01:00", rests.first())
        assertEquals(List(3) { listOf("Bodyweight squat 12 playerView", "Plank 00:45 gifImageView") }.flatten(), exercises)
        val record = Workouts.records().single()
        assertEquals(true, record.get("is_complete"))
        val squats = record.get("log.companies/pdora/exercises/squat:group0") as List<*>
        assertEquals(listOf(12L, 12L, 12L), squats.map { (it as Map<*, *>)["value"] })
    }
}
