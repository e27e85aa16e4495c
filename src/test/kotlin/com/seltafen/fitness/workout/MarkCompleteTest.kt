// Marking today's workout complete by hand from the detail's menu: an empty start time is refused with
// the screen's warning; the duration reads 5 min; a start time picked on the clock, then the date, with a
// feedback, stores the day's record at that time, the heart rates left blank as 0. Turning the phone
// closes an open duration wheel.
package com.seltafen.fitness.workout

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.google.firebase.Timestamp
import com.pdora.app.R
import com.seltafen.fitness.Host
import com.seltafen.fitness.signin.Screens
import com.seltafen.fitness.ui.workout.workoutmarkcomplete.WorkoutMarkCompleteFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class MarkCompleteTest {

    @After
    fun tearDown() = Host.stop()

    @Test
    fun anEmptyStartTimeIsRefusedAPickedOneStoresTheRecord() {
        val detail = Workouts.openToday()
        Host.tap(detail.findViewById(R.id.ivToolbarMenu))
        val form = Screens.shown(detail, WorkoutMarkCompleteFragment::class.java).requireView()
        val start = form.findViewById<View>(R.id.layoutStartTime).findViewById<EditText>(R.id.tvKeyValue)
        Screens.until { start.text.isNotEmpty() }
        assertEquals("5 min", form.findViewById<View>(R.id.layoutDuration).findViewById<TextView>(R.id.tvKeyValue).text.toString())
        start.setText("")
        Host.tap(form.findViewById(R.id.btnMarkComplete))
        assertEquals("Please select a start time", ShadowToast.getTextOfLatestToast())
        assertEquals(emptyList<Any>(), Workouts.records())

        Host.tap(start)
        Host.tap((ShadowDialog.getLatestDialog() as TimePickerDialog).apply { updateTime(7, 30) }.getButton(DialogInterface.BUTTON_POSITIVE))
        Host.tap(form.findViewById<View>(R.id.layoutDate).findViewById(R.id.tvKeyValue))
        Host.tap((ShadowDialog.getLatestDialog() as DatePickerDialog).getButton(DialogInterface.BUTTON_POSITIVE))
        Host.tap(form.findViewById<View>(R.id.layoutFeedbackHard).findViewById(R.id.tvKeyName))
        Host.tap(form.findViewById(R.id.btnMarkComplete))
        Screens.until { Workouts.records().isNotEmpty() }
        val record = Workouts.records().single()
        assertEquals(true, record.get("is_complete"))
        assertEquals(3L, record.get("feedback"))
        assertEquals(300L, record.get("duration"))
        assertEquals(listOf(0L, 0L, 0L), listOf("min_hr", "max_hr", "avg_hr").map { record.get(it) })
        val at = Calendar.getInstance().apply { time = (record.get("start_time") as Timestamp).toDate() }
        assertEquals(listOf(7, 30), listOf(at[Calendar.HOUR_OF_DAY], at[Calendar.MINUTE]))
    }

    // Turned while the duration wheel is open, the screen is built again and the wheel closes.
    @Test
    fun turningThePhoneClosesTheDurationWheel() {
        val detail = Workouts.openToday()
        Host.tap(detail.findViewById(R.id.ivToolbarMenu))
        val form = Screens.shown(detail, WorkoutMarkCompleteFragment::class.java).requireView()
        Host.tap(form.findViewById<View>(R.id.layoutDuration).findViewById(R.id.tvKeyValue))
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        detail.recreate()
        Host.idle()
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }
}
