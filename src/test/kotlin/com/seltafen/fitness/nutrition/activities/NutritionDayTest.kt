// J22: logging a plan food into breakfast with the picker's + and taking it off again with its quantity
// icon, as stored in the user's daywise document.
package com.seltafen.fitness.nutrition.activities

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.repository.UserRepository
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.pdora.app.R
import com.seltafen.fitness.Host
import com.seltafen.fitness.ui.onboarding.SplashActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class NutritionDayTest {

    @After
    fun tearDown() = Host.stop()

    private val today = SimpleDateFormat("yyyyMMdd").format(Date())

    // Alex, signed in before, opens the app: the splash routes to home and the user's document loads
    // (Host.signIn's login form and HomeActivity's FCM registration don't run under this host yet).
    private fun returningUser(): Activity {
        Host.start()
        FirebaseAuth.getInstance().signInWithCustomToken(FirebaseAuth.customTokenFor("uid-alex", "alex@example.com"))
        Host.prefs().edit().putString("user_uuid", "pdora:uid-alex").putBoolean("user_log_in", true)
            .putBoolean("user_onboarding_status", true).putString("user_email", "alex@example.com").commit()
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        Host.waitFor {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            shadowOf(splash).nextStartedActivity != null
        }
        UserRepository.getUserLiveData().observeForever { }
        Host.waitFor { UserRepository.isCurrentUserInitialized() }
        return splash
    }

    // The extras of the home day card (WeekDayFragment.onCellClick) for today, day 3 of plan1's first week.
    private fun <T : Activity> open(from: Activity, type: Class<T>, tag: String? = null): T =
        Robolectric.buildActivity(type, Intent(from, type).putExtra("weekDocReference", "plans/plan1/weeks/w1")
            .putExtra("selectedDate", today).putExtra("dayIndex", 2).putExtra("tag", tag)).setup().get()

    private fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    private fun click(v: View, id: Int): Unit = when {
        v.id == id && v.visibility == View.VISIBLE -> { v.performClick(); Unit }
        v is ViewGroup -> (0 until v.childCount).forEach { click(v.getChildAt(it), id) }
        else -> Unit
    }

    private fun pick(from: Activity, button: Int) {
        val menu = open(from, NutritionMenuActivity::class.java, "breakfast")
        Host.waitFor { texts(menu.window.decorView).contains("Overnight oats") && app.repository.NutritionRepository.currentNutrition != null }
        click(menu.window.decorView, button)
        Host.idle()
        menu.findViewById<View>(R.id.btnDone).performClick()
        Host.idle()
    }

    private fun breakfast(): List<Map<*, *>> {
        val t = FirebaseFirestore.getInstance().collection("user_profiles/pdora:uid-alex/daywise").get()
        Host.waitFor { t.isComplete }
        val day = t.result!!.documents.single { it.get("date") == today && it.get("type") == "nutrition" }
        val groups = day.get("groups") as List<*>
        return ((groups.single { (it as Map<*, *>)["type"] == "breakfast" } as Map<*, *>)["food_items"] as List<*>)
            .map { it as Map<*, *> }
    }

    @Test
    fun plusLogsAPlanFoodAndTheQuantityIconTakesItOff() {
        val start = returningUser()
        pick(start, R.id.imageAddButton)
        val logged = breakfast().single()
        assertEquals("companies/pdora/foodRecipes/oats", (logged["ref"] as com.google.firebase.firestore.DocumentReference).path)
        assertEquals(1.0, logged["quantity"])
        assertEquals(450.0, (logged["macros"] as Map<*, *>)["calories"])

        pick(start, R.id.imageQtyButton)
        assertEquals(emptyList<Any>(), breakfast())
    }
}
