// The summary at the end of the guided workout names it and takes the user's feedback; Save stores it
// on the day's record and closes the workout.
package com.seltafen.fitness.workout

import android.view.View
import android.widget.TextView
import com.pdora.app.R
import com.seltafen.fitness.Host
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class WorkoutFeedbackTest {

    @After
    fun tearDown() = Host.stop()

    @Test
    fun summaryFeedbackIsStoredOnSave() {
        val detail = Workouts.openToday()
        val summary = Workouts.runToSummary(detail).requireView()
        assertEquals("Full body B", summary.findViewById<TextView>(R.id.summaryHeading).text.toString())
        Host.tap(summary.findViewById(R.id.ivHard))
        Host.tap(summary.findViewById(R.id.button_save))
        assertTrue(detail.isFinishing)
        assertEquals(3L, Workouts.records().single().get("feedback"))
    }
}
