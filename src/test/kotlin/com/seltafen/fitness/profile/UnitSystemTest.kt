// J45: the unit system chosen on the hub's Unit system screen is stored; in imperial, My profile shows the
// stored weight in pounds and the height in feet and inches.
package com.seltafen.fitness.profile

import androidx.appcompat.widget.AppCompatSpinner
import com.pdora.app.R
import com.seltafen.fitness.Host
import org.junit.After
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
        assertTrue(Profile.texts(home.window.decorView).containsAll(listOf(label, "lbs", "in", "fl oz")))
    }

    @Test
    fun imperialShowsPoundsAndFeetAndInches() {
        val home = Profile.hub()
        Profile.tap(home, "Unit system")
        Host.waitFor { Profile.texts(home.window.decorView).containsAll(listOf("Metric", "kg", "cm")) }
        choose(home, 2, "Imperial (US)", "imperial_us")
        choose(home, 1, "Imperial (UK)", "imperial")
        home.onBackPressed()
        Profile.tap(home, "My profile")
        Host.waitFor { Profile.texts(home.window.decorView).containsAll(listOf("5'7\"", "143", "lbs")) }
    }
}
