// The unit system chosen on the hub's Unit system screen is stored; in imperial, My profile shows the
// stored weight in pounds and the height in feet and inches, and a height picked in feet and inches is stored
// in cm. In Custom, weight in pounds leaves the height in cm.
package com.seltafen.fitness.profile

import android.view.View
import androidx.appcompat.widget.AppCompatSpinner
import androidx.recyclerview.widget.RecyclerView
import com.pdora.app.R
import com.seltafen.fitness.Host
import com.seltafen.fitness.ui.userprofile.profileQuestionnaire.ProfileQuestionnaireFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Works through the unit-system spinner on the hub, checking after each choice that unit_system is
 * written and that lbs and in are shown. In imperial (UK) the list must also reach fl oz, and My
 * profile must show height in feet and inches and weight in lbs; a height picked on the edit form
 * must be stored as 175 cm. It then switches to custom, sets the weight and water rows to
 * imperial, checks that these choices hold after scrolling, and that My profile shows height in cm
 * next to weight in lbs.
 */
@RunWith(RobolectricTestRunner::class)
class UnitSystemTest {

    @After
    fun tearDown() = Host.stop()

    /**
     * Selects spinner [position] and waits for the stored unit_system code, then asserts that the
     * screen shows [label] together with lbs and in.
     */
    private fun choose(home: android.app.Activity, position: Int, label: String, stored: String) {
        home.findViewById<AppCompatSpinner>(R.id.spinnerValue).setSelection(position)
        Host.waitFor { Profile.profile()["unit_system"] == stored }
        assertTrue(Profile.texts(home.window.decorView).containsAll(listOf(label, "lbs", "in")))
    }

    @Test
    fun imperialAndCustomUnitsConvertTheirOwnMeasures() {
        val home = Profile.hub()
        Profile.tap(home, "Unit system")
        // The screen starts in metric, with kg and cm shown.
        Host.waitFor { Profile.texts(home.window.decorView).containsAll(listOf("Metric", "kg", "cm")) }
        choose(home, 2, "Imperial (US)", "imperial_us")
        choose(home, 1, "Imperial (UK)", "imperial")
        val units = home.findViewById<RecyclerView>(R.id.rvUnitSystem)
        // through collects the texts seen while dragging, so fl oz may appear anywhere in the
        // drag.
        assertTrue(Profile.through(units, -units.height / 3f).contains("fl oz"))
        Profile.press(home.findViewById(R.id.iv_back))
        // A positive dy drags the hub list back to its top before My profile is looked up.
        Profile.through(home.findViewById(R.id.rvProfileOptions), 300f)
        Profile.tap(home, "My profile")
        Host.waitFor { listOf("5'7\"", "143", "lbs").all { runCatching { Profile.seek(home, it) }.isSuccess } }
        val my = home.supportFragmentManager.fragments.filterIsInstance<ProfileQuestionnaireFragment>().first()
        // The edit action is the iv_end icon inside the My profile fragment's header layout.
        Profile.press(my.requireView().findViewById<View>(R.id.header_layout).findViewById(R.id.iv_end))
        Host.waitFor { Profile.texts(home.window.decorView).contains("Edit profile") }
        val form = home.findViewById<RecyclerView>(R.id.rvEditProfile)
        // The height row is adapter position 4; the form is dragged up to five times until that
        // holder is bound.
        repeat(5) { if (form.findViewHolderForAdapterPosition(4) == null) Host.drag(form, -form.height / 3f) }
        val height = form.findViewHolderForAdapterPosition(4)!!.itemView
        height.findViewById<AppCompatSpinner>(R.id.etFeetSpinner).setSelection(5)
        height.findViewById<AppCompatSpinner>(R.id.etInchSpinner).setSelection(10)
        // Idles before Save so that both spinner selections are handled first.
        Host.idle()
        Profile.press(home.findViewById<View>(R.id.buttonView).findViewById(R.id.button))
        // Height is stored in cm whichever units are shown; Number.toInt accepts either an integer
        // or a decimal value.
        Host.waitFor { ((Profile.profile()["profile"] as Map<*, *>)["height"] as Number).toInt() == 175 }
        Host.waitFor { !Profile.texts(home.window.decorView).contains("Edit profile") }
        home.onBackPressed()

        Host.waitFor { runCatching { Profile.seek(home, "Unit system") }.isSuccess }
        Profile.tap(home, "Unit system")
        Host.waitFor { Profile.texts(home.window.decorView).contains("Imperial (UK)") }
        // The stored code confirms that position 3 is custom.
        home.findViewById<AppCompatSpinner>(R.id.spinnerValue).setSelection(3)
        Host.waitFor { Profile.profile()["unit_system"] == "custom" }
        val rows = home.findViewById<RecyclerView>(R.id.rvUnitSystem)
        Host.waitFor { rows.findViewHolderForAdapterPosition(2) != null }
        // Row 2 of the custom list holds the weight unit; setting its spinner to position 1 must
        // store weight as imperial.
        rows.findViewHolderForAdapterPosition(2)!!.itemView.findViewById<AppCompatSpinner>(R.id.spinnerValue).setSelection(1)
        Host.waitFor { (Profile.profile()["unit_details"] as Map<*, *>?)?.get("weight") == "imperial" }
        Profile.through(rows, -rows.height / 3f)
        // Row 5 (water) is only bound after the drag toward the end of the list.
        rows.findViewHolderForAdapterPosition(5)!!.itemView.findViewById<AppCompatSpinner>(R.id.spinnerValue).setSelection(1)
        Host.waitFor { (Profile.profile()["unit_details"] as Map<*, *>?)?.get("water") == "imperial" }
        // Both rows, scrolled away and back, keep their choices.
        fun chosen(row: Int) = rows.findViewHolderForAdapterPosition(row)!!.itemView.findViewById<AppCompatSpinner>(R.id.spinnerValue).selectedItemPosition
        // chosen reads the holder as it is after each drag; the !! throws if that row is not bound
        // at that moment.
        Profile.through(rows, rows.height / 3f)
        assertEquals(1, chosen(2))
        Profile.through(rows, -rows.height / 3f)
        assertEquals(1, chosen(5))
        // Scrolling must not rewrite the stored units, so both values stay imperial.
        assertEquals(listOf("imperial", "imperial"), listOf("weight", "water").map { (Profile.profile()["unit_details"] as Map<*, *>)[it] })
        home.onBackPressed()
        Profile.through(home.findViewById(R.id.rvProfileOptions), 300f)
        Profile.tap(home, "My profile")
        // In custom with imperial weight, height stays at 175 cm while weight still shows as 143
        // lbs.
        Host.waitFor { listOf("175", "cm", "143", "lbs").all { runCatching { Profile.seek(home, it) }.isSuccess } }
    }
}
