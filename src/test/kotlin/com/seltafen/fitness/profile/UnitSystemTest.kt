// J45: the unit system chosen on the hub's Unit system screen is stored; in imperial, My profile shows the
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

@RunWith(RobolectricTestRunner::class)
class UnitSystemTest {

    @After
    fun tearDown() = Host.stop()

    private fun choose(home: android.app.Activity, position: Int, label: String, stored: String) {
        home.findViewById<AppCompatSpinner>(R.id.spinnerValue).setSelection(position)
        Host.waitFor { Profile.profile()["unit_system"] == stored }
        val rows = home.findViewById<RecyclerView>(R.id.rvUnitSystem)
        assertTrue(drag(rows, -rows.height / 3f).containsAll(listOf(label, "lbs", "in", "fl oz")))
        drag(rows, rows.height / 3f)
    }

    /** Drags the list to its end (dy < 0) or its top, as a finger does; gives the texts shown on the way. */
    private fun drag(rows: RecyclerView, dy: Float): List<String> {
        val seen = Profile.texts(rows).toMutableList()
        repeat(10) { if (rows.canScrollVertically(if (dy < 0) 1 else -1)) Profile.drag(rows, dy).also { seen += Profile.texts(rows) } }
        return seen
    }

    @Test
    fun imperialAndCustomUnitsConvertTheirOwnMeasures() {
        val home = Profile.hub()
        Profile.tap(home, "Unit system")
        Host.waitFor { Profile.texts(home.window.decorView).containsAll(listOf("Metric", "kg", "cm")) }
        choose(home, 2, "Imperial (US)", "imperial_us")
        choose(home, 1, "Imperial (UK)", "imperial")
        home.onBackPressed()
        Profile.tap(home, "My profile")
        Host.waitFor { Profile.texts(home.window.decorView).containsAll(listOf("5'7\"", "143", "lbs")) }
        val my = home.supportFragmentManager.fragments.filterIsInstance<ProfileQuestionnaireFragment>().first()
        Profile.press(my.requireView().findViewById<View>(R.id.header_layout).findViewById(R.id.iv_end))
        Host.waitFor { Profile.texts(home.window.decorView).contains("Edit profile") }
        val height = home.findViewById<RecyclerView>(R.id.rvEditProfile).findViewHolderForAdapterPosition(4)!!.itemView
        height.findViewById<AppCompatSpinner>(R.id.etFeetSpinner).setSelection(5)
        height.findViewById<AppCompatSpinner>(R.id.etInchSpinner).setSelection(10)
        Host.idle()
        Profile.press(home.findViewById<View>(R.id.buttonView).findViewById(R.id.button))
        Host.waitFor { ((Profile.profile()["profile"] as Map<*, *>)["height"] as Number).toInt() == 175 }
        Host.waitFor { !Profile.texts(home.window.decorView).contains("Edit profile") }
        home.onBackPressed()

        Profile.tap(home, "Unit system")
        Host.waitFor { Profile.texts(home.window.decorView).contains("Imperial (UK)") }
        home.findViewById<AppCompatSpinner>(R.id.spinnerValue).setSelection(3)
        Host.waitFor { Profile.profile()["unit_system"] == "custom" }
        val rows = home.findViewById<RecyclerView>(R.id.rvUnitSystem)
        Host.waitFor { rows.findViewHolderForAdapterPosition(2) != null }
        rows.findViewHolderForAdapterPosition(2)!!.itemView.findViewById<AppCompatSpinner>(R.id.spinnerValue).setSelection(1)
        Host.waitFor { (Profile.profile()["unit_details"] as Map<*, *>?)?.get("weight") == "imperial" }
        drag(rows, -rows.height / 3f)
        rows.findViewHolderForAdapterPosition(5)!!.itemView.findViewById<AppCompatSpinner>(R.id.spinnerValue).setSelection(1)
        Host.waitFor { (Profile.profile()["unit_details"] as Map<*, *>?)?.get("water") == "imperial" }
        // Both rows, scrolled away and back, keep their choices.
        fun chosen(row: Int) = rows.findViewHolderForAdapterPosition(row)!!.itemView.findViewById<AppCompatSpinner>(R.id.spinnerValue).selectedItemPosition
        drag(rows, rows.height / 3f)
        assertEquals(1, chosen(2))
        drag(rows, -rows.height / 3f)
        assertEquals(1, chosen(5))
        assertEquals(listOf("imperial", "imperial"), listOf("weight", "water").map { (Profile.profile()["unit_details"] as Map<*, *>)[it] })
        home.onBackPressed()
        Profile.tap(home, "My profile")
        Host.waitFor { Profile.texts(home.window.decorView).containsAll(listOf("175", "cm", "143", "lbs")) }
    }
}
