// The progress tab compares the first and the last check-in: the weight before and after and its change.
// Two dates picked in the date picker (one the plan's first day) are compared in date order, and the tabs come back;
// the before and after photos fill their halves; its list icon opens the check-ins, which keep a finger on their title,
// and whose compare icon and back arrow leave them.
package com.seltafen.fitness.checkin

import android.graphics.Rect
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pdora.app.R
import com.seltafen.fitness.Host
import com.seltafen.fitness.checkin2.CheckInDetailFragment
import com.seltafen.fitness.checkin2.ComparisonFragment
import com.seltafen.fitness.checkin2.DateRangeSelectFragment
import com.seltafen.fitness.profile.Profile
import org.junit.After
import org.junit.Assert.assertEquals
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
        val home = CheckIns.open(R.id.launcher_progress, CheckIns.checkIn(-2, 185.0, 34.0, "c1.jpg"),
            CheckIns.checkIn(-1, 183.5, 33.5, "c2.jpg"), CheckIns.checkIn(0, 181.5, 33.0, "c3.jpg"))
        val list = home.findViewById<RecyclerView>(R.id.rv_values)
        Host.waitFor { Profile.texts(list).contains("-3.5") }
        val texts = Profile.texts(list)
        assertTrue(texts.toString(), texts.containsAll(listOf("Weight", "185", "181.5", "kg", "Waist", "34", "33", "-1.0")))
        assertTrue(Profile.texts(home.window.decorView).containsAll(listOf(CheckIns.day(-2, "dd MMM yyyy"), CheckIns.day(0, "dd MMM yyyy"))))

        Host.tap(home.findViewById(R.id.view_right))
        Host.waitFor { home.supportFragmentManager.findFragmentById(R.id.fl_content) is DateRangeSelectFragment }
        val picker = home.supportFragmentManager.findFragmentById(R.id.fl_content)!!.requireView()
        val rows = picker.findViewById<RecyclerView>(R.id.rv_select_check_in)
        Host.waitFor { rows.childCount == 3 }
        val labels = listOf("Day 1  ${CheckIns.day(-2, "dd MMM yyyy")}", "Week 1  ${CheckIns.day(-1, "dd MMM yyyy")}", "Week 1  ${CheckIns.day(0, "dd MMM yyyy")}")
        assertEquals(labels, (0 until 3).map { rows.getChildAt(it).findViewById<TextView>(R.id.tv_metric).text.toString() })
        Host.tap(rows.getChildAt(2)) // today's is unticked, yesterday's ticked
        Host.tap(rows.getChildAt(1))
        Host.tap(picker.findViewById(R.id.btn_done))

        Host.waitFor { Profile.texts(list).contains("-1.5") }
        assertTrue(Profile.texts(list).containsAll(listOf("185", "183.5", "-0.5")))
        assertEquals(CheckIns.day(-2, "dd MMM yyyy"), home.findViewById<TextView>(R.id.tv_sub_title_left).text.toString())
        assertEquals(CheckIns.day(-1, "dd MMM yyyy"), home.findViewById<TextView>(R.id.tv_sub_title_right).text.toString())
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.bnv_navigation).visibility)
        val pager = home.findViewById<View>(R.id.vp_photos)
        listOf(R.id.iv_before, R.id.iv_after).map { pager.findViewById<View>(it) }.forEachIndexed { i, photo ->
            val seen = Rect() // each photo fills its half of the page, below the share icon
            assertTrue(photo.isShown && photo.getGlobalVisibleRect(seen))
            assertEquals(listOf(pager.width / 2, i * pager.width / 2), listOf(seen.width(), photo.left))
            assertTrue(photo.height > pager.height * 3 / 4)
        }

        val screen = { home.supportFragmentManager.findFragmentById(R.id.fl_content)!! }
        Host.tap(home.findViewById(R.id.iv_end)) // the check-in list, whose compare icon comes back and back arrow leaves
        Host.waitFor { screen() is CheckInDetailFragment }
        CheckIns.tapTitle(home, screen().requireView().findViewById(R.id.tv_title)) // over the comparison's back arrow
        Host.tap(screen().requireView().findViewById(R.id.iv_end))
        Host.waitFor { screen() is ComparisonFragment }
        Host.tap(screen().requireView().findViewById(R.id.iv_end))
        Host.waitFor { screen() is CheckInDetailFragment }
        Host.tap(screen().requireView().findViewById(R.id.iv_back))
        Host.waitFor { screen() !is CheckInDetailFragment }
    }
}
