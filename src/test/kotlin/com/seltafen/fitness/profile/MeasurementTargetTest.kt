// Measurement targets typed on the hub's Measurements screen are stored once all are filled in (an empty body-fat
// target is refused); Weight cannot be untracked, Waist can.
package com.seltafen.fitness.profile

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pdora.app.R
import com.seltafen.fitness.Host
import com.seltafen.fitness.ui.userprofile.trackmeasurement.TrackMeasurementFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/**
 * Drives the Measurements screen from the hub as a user would, and reads the stored profile
 * document back after each step. The first Save, with the body-fat target still empty, must be
 * refused with a toast; only once all three targets are typed does the save reach the store. The
 * second half opens the tracking list, where pressing the first row (Weight) is refused while the
 * second row is pressed and saved, ending with the waist's tracking flag false.
 */
@RunWith(RobolectricTestRunner::class)
class MeasurementTargetTest {

    /**
     * JUnit calls this after each test, pass or fail, so Host.stop runs even when an assertion
     * throws mid-flow.
     */
    @After
    fun tearDown() = Host.stop()

    /**
     * Finds the view showing the label, scrolling the lists if needed, then searches its direct
     * parent for the value field, so the label and its field must share one parent ViewGroup.
     */
    private fun target(home: Activity, label: String) =
        (Profile.seek(home, label).parent as ViewGroup).findViewById<EditText>(R.id.etValueText)

    /**
     * Reads measurements.<key>.target as a Double, so a stored integer and a stored decimal both
     * compare with 60.0; it gives null when the target is absent, and the casts throw if
     * measurements or the key's map is missing.
     */
    private fun stored(key: String) =
        ((Profile.profile()["measurements"] as Map<*, *>)[key] as Map<*, *>)["target"]?.let { (it as Number).toDouble() }

    @Test
    fun targetsAreStoredAndTrackingIsChosen() {
        val home = Profile.hub()
        Profile.tap(home, "Measurements")
        Host.waitFor { Profile.texts(home.window.decorView).containsAll(listOf("Measurement target", "Weight", "Waist")) }
        target(home, "Weight").setText("60")
        target(home, "Waist").setText("70")
        Profile.tap(home, "Save")
        // Only Weight and Waist are filled at this point, so this Save must be refused, and the
        // latest toast carries the refusal.
        assertEquals("Please fill in all fields", ShadowToast.getTextOfLatestToast())
        target(home, "Body Fat").setText("25")
        Profile.tap(home, "Save")
        // All three values are checked in one condition; the 60, 70 and 25 typed above must come
        // back as 60.0, 70.0 and 25.0.
        Host.waitFor { stored("weight") == 60.0 && stored("waist") == 70.0 && stored("body_fat") == 25.0 }

        Profile.tap(home, "Measurements")
        Host.waitFor { Profile.texts(home.window.decorView).contains("Measurements to track") }
        Profile.tap(home, "Measurements to track")
        val track = home.supportFragmentManager.fragments.filterIsInstance<TrackMeasurementFragment>().first()
        // Row 0 has to be bound before its views can be read, so this waits for the list to create
        // its first holder.
        Host.waitFor { track.view?.findViewById<RecyclerView>(R.id.recyclerView)?.findViewHolderForAdapterPosition(0) != null }
        val weight = track.requireView().findViewById<RecyclerView>(R.id.recyclerView).findViewHolderForAdapterPosition(0)!!.itemView
        assertTrue(weight.findViewById<TextView>(R.id.tvMeasurementItemText).text.startsWith("Weight"))
        Profile.press(weight.findViewById<View>(R.id.tvMeasurementItemText))
        assertEquals("Weight is mandatory to track", ShadowToast.getTextOfLatestToast())
        // Row 1's holder is looked up again from the fragment's current view; the final check
        // shows it is expected to be Waist.
        Profile.press(track.requireView().findViewById<RecyclerView>(R.id.recyclerView).findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.tvMeasurementItemText))
        Profile.press(Profile.find(track.requireView(), "Save")!!)
        // Tracking must be exactly false: a missing field reads as null and does not satisfy the
        // condition.
        Host.waitFor { ((Profile.profile()["measurements"] as Map<*, *>)["waist"] as Map<*, *>)["tracking"] == false }
    }
}
