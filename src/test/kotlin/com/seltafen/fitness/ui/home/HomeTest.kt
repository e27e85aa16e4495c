// J9, J11: the home day plan of a signed-in user with an active plan, and the push token registration
package com.seltafen.fitness.ui.home

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.adapter.item.Cell
import app.home.cells.NutritionCell
import app.home.cells.WaterCell
import app.home.cells.WorkoutCell
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.pdora.app.R
import com.seltafen.fitness.Host
import com.seltafen.fitness.ui.home.activities.CellListAdapter
import com.seltafen.fitbud.toberemoved.TagRepository
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class HomeTest {

    @After
    fun tearDown() = Host.stop()

    @Test
    fun todaysPlanShowsItsCardsAndThePushTokenIsSaved() {
        val home = openHome()
        Host.waitFor { cells(home).any { it is WaterCell } }
        val cells = cells(home)
        assertTrue(cells.any { it is WorkoutCell } && cells.any { it is NutritionCell })
        assertEquals("Day 3", home.findViewById<TextView>(R.id.tv_day).text.toString())
        assertEquals("Week 1", home.findViewById<TextView>(R.id.tv_week).text.toString())

        val token = Host.prefs().getString("fcm_token_value", null)!!
        val gcms = FirebaseFirestore.getInstance().document("user_profiles/pdora:uid-alex").get().result.get("gcms") as Map<*, *>
        assertTrue(gcms.containsKey(token))
    }

    companion object {
        /** A signed-in user (as the login leaves it) opens the app from its launcher. */
        fun openHome(extras: Intent? = null): HomeActivity {
            Host.start()
            FirebaseAuth.getInstance().signInWithCustomToken(FirebaseAuth.customTokenFor("uid-alex", "alex@example.com"))
            Host.prefs().edit().putString("user_email", "alex@example.com").putString("user_uuid", "pdora:uid-alex")
                .putBoolean("user_log_in", true).putBoolean("user_onboarding_status", true).commit()
            TagRepository.getTagsLiveData().also { tags -> Host.waitFor { tags.value != null } }
            return Robolectric.buildActivity(HomeActivity::class.java, Intent().apply { extras?.let { putExtras(it) } }).setup().get().also { Host.idle() }
        }

        fun cells(home: HomeActivity): List<Cell> {
            val day = home.supportFragmentManager.findFragmentById(R.id.fl_content)?.childFragmentManager?.fragments
                ?.mapNotNull { it.view?.findViewById<RecyclerView>(R.id.rv_home) } ?: return emptyList()
            return day.flatMap { (it.adapter as? CellListAdapter)?.items.orEmpty() }
        }
    }
}
