// A measurement row of the progress tab opens its graph: the latest value and date, and the log of values,
// each with its date; a finger on its title stays in it; its back arrow returns to the progress tab with the tabs
// shown.
package com.seltafen.fitness.checkin

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.github.mikephil.charting.charts.LineChart
import com.pdora.app.R
import com.seltafen.fitness.Host
import com.seltafen.fitness.profile.Profile
import com.seltafen.fitness.ui.progress.detail.ProgressDetailFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ProgressGraphTest {

    @After
    fun tearDown() = Host.stop()

    @Test
    fun theWeightGraphShowsItsValues() {
        val home = CheckIns.open(R.id.launcher_progress,
            CheckIns.checkIn(-8, 185.0, 34.0, "c1.jpg"), CheckIns.checkIn(-1, 181.5, 33.0, "c2.jpg"))
        Host.waitFor { Profile.texts(home.findViewById(R.id.rv_values)).contains("Weight") }
        Host.tap(Profile.find(home.findViewById(R.id.rv_values), "Weight")!!)
        Host.waitFor { home.supportFragmentManager.findFragmentById(R.id.fl_content) is ProgressDetailFragment }
        val graph = home.supportFragmentManager.findFragmentById(R.id.fl_content)!!.requireView()
        Host.waitFor { graph.findViewById<TextView>(R.id.tvUserWeight).text == "181.5" }
        assertEquals(CheckIns.day(-1, "dd MMM yyyy"), graph.findViewById<TextView>(R.id.tvWeightDate).text.toString())
        Host.waitFor { Profile.texts(graph.findViewById(R.id.rvLogs)).containsAll(listOf("185 kg", "181.5 kg", CheckIns.day(-8, "dd MMM yyyy"))) }
        // A log row shows its value, then its date
        val logs = graph.findViewById<RecyclerView>(R.id.rvLogs).let { rv -> (0 until rv.childCount).map { rv.getChildAt(it) } }
        assertEquals(CheckIns.day(-1, "dd MMM yyyy"), logs.first { it.findViewById<TextView>(R.id.tvWaterQty).text == "181.5 kg" }
            .findViewById<TextView>(R.id.tvWaterTime).text.toString())
        assertEquals("-3.5", graph.findViewById<TextView>(R.id.avlProgress).text.toString())
        assertEquals(View.VISIBLE, graph.findViewById<LineChart>(R.id.lineChart).visibility)
        assertTrue(graph.findViewById<LineChart>(R.id.lineChart).height > 0)
        CheckIns.tapTitle(home, graph.findViewById(R.id.tv_measurement_type)) // over the comparison's Waist row
        Host.tap(graph.findViewById(R.id.iv_back))
        Host.waitFor { home.supportFragmentManager.findFragmentById(R.id.fl_content) !is ProgressDetailFragment }
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.bnv_navigation).visibility)
    }
}
