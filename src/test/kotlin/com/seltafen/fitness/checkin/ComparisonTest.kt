// J31: the progress tab compares the first and the last check-in: the weight before and after and its change.
package com.seltafen.fitness.checkin

import androidx.recyclerview.widget.RecyclerView
import com.pdora.app.R
import com.seltafen.fitness.Host
import com.seltafen.fitness.profile.Profile
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ComparisonTest {

    @After
    fun tearDown() = Host.stop()

    @Test
    fun theWeightOfTwoDatesIsCompared() {
        val home = CheckIns.open(R.id.launcher_progress,
            CheckIns.checkIn(-8, 185.0, 34.0, "c1.jpg"), CheckIns.checkIn(-1, 181.5, 33.0, "c2.jpg"))
        val list = home.findViewById<RecyclerView>(R.id.rv_values)
        Host.waitFor { Profile.texts(list).contains("-3.5") }
        val texts = Profile.texts(list)
        assertTrue(texts.toString(), texts.containsAll(listOf("Weight", "185", "181.5", "kg", "Waist", "34", "33", "-1.0")))
        assertTrue(Profile.texts(home.window.decorView).containsAll(listOf(CheckIns.day(-8, "dd MMM yyyy"), CheckIns.day(-1, "dd MMM yyyy"))))
    }
}
