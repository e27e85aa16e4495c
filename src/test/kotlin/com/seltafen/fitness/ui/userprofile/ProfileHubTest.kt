// J41: the profile tab shows the signed-in user and the profile menu
package com.seltafen.fitness.ui.userprofile

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.pdora.app.R
import com.seltafen.fitness.Host
import com.seltafen.fitness.ui.home.HomeTest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ProfileHubTest {

    @After
    fun tearDown() = Host.stop()

    @Test
    fun profileTabShowsTheUserAndTheMenu() {
        val home = HomeTest.openHome()
        home.findViewById<BottomNavigationView>(R.id.bnv_navigation).selectedItemId = R.id.launcher_profile
        Host.waitFor { home.supportFragmentManager.findFragmentById(R.id.fl_content) is UserProfileFragment }
        Host.waitFor { home.findViewById<TextView>(R.id.tvUserName)?.text?.toString() == "Alex Doe" }
        assertEquals("alex@example.com", home.findViewById<TextView>(R.id.tvUserEmail).text.toString())
        val menu = home.findViewById<RecyclerView>(R.id.rvProfileOptions)
        val items = (0 until menu.childCount).mapNotNull { menu.getChildAt(it).findViewById<TextView>(R.id.tvItemText)?.text?.toString() }
        assertTrue(items.containsAll(listOf("My profile", "Unit system", "Log out")))
    }
}
