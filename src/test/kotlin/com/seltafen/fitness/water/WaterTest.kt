// The home water card opens the day's water screen; a quick add, an add at 00:35 (a lone "." is
// refused first), an edit moving it to noon and a delete move the day's total; the settings save the goal and
// the glass size.
package com.seltafen.fitness.water

import android.app.Activity
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.repository.UserRepository
import com.google.firebase.Timestamp
import com.google.firebase.firestore.FirebaseFirestore
import com.pdora.app.R
import com.seltafen.fitness.Host
import com.seltafen.fitness.home.Day
import com.seltafen.fitness.ui.waterdetail.WaterDetailActivity
import com.seltafen.fitness.ui.waterdetail.addwater.AddWaterFragment
import com.seltafen.fitness.ui.waterdetail.settings.WaterSettingsFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.text.SimpleDateFormat

@RunWith(RobolectricTestRunner::class)
class WaterTest {

    @After
    fun tearDown() = Host.stop()

    // Taps the water card of the day the home pager shows and opens the screen it starts.
    private fun openWater(home: Activity = Host.signIn()): FragmentActivity {
        Host.tap(Day.card(home, R.id.cvWaterId))
        val water = Robolectric.buildActivity(WaterDetailActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        Host.idle()
        return water
    }

    private fun total(water: FragmentActivity) = water.findViewById<TextView>(R.id.tvAvailableWater).text.toString()

    private fun rows(rv: RecyclerView) = (0 until rv.childCount).map { rv.getChildAt(it) }

    private fun form(water: FragmentActivity): AddWaterFragment {
        Host.waitFor { water.supportFragmentManager.findFragmentById(R.id.addWaterFrame) is AddWaterFragment }
        return water.supportFragmentManager.findFragmentById(R.id.addWaterFrame) as AddWaterFragment
    }

    // Picks [hour]:[minute] in the time row of [form]'s picker; the row it sets.
    private fun pickTime(form: AddWaterFragment, hour: Int, minute: Int): TextView {
        val time = rows(form.requireView().findViewById(R.id.rv))[0].findViewById<TextView>(R.id.tvValueText)
        Host.tap(time)
        val picker = ShadowDialog.getLatestDialog() as TimePickerDialog
        picker.updateTime(hour, minute)
        Host.tap(picker.getButton(DialogInterface.BUTTON_POSITIVE))
        return time
    }

    // The stored times (HH:mm) of the day's water logs.
    private fun storedTimes(): List<String> {
        val t = FirebaseFirestore.getInstance().collection("user_profiles/pdora:uid-alex/daywise").whereEqualTo("type", "water").get()
        Host.waitFor { t.isComplete }
        return t.result!!.documents.flatMap { it.get("logs") as List<Map<String, Any?>> }.map { SimpleDateFormat("HH:mm").format((it["time"] as Timestamp).toDate()) }
    }

    private fun saveVolume(form: AddWaterFragment, ml: String) {
        rows(form.requireView().findViewById(R.id.rv))[1].findViewById<EditText>(R.id.etValueText).setText(ml)
        Host.tap(form.requireView().findViewById<View>(R.id.button_save))
        Host.idle()
    }

    // The log rows, each where it is drawn whole inside the window: the list is dragged to its top, then on down.
    private fun logRows(water: FragmentActivity): Sequence<View> = sequence {
        val rv = water.findViewById<RecyclerView>(R.id.water_detail_recyclerview)
        for (i in 1..20) if (rv.canScrollVertically(-1)) Host.drag(rv, rv.height.toFloat())
        val read = mutableSetOf<Int>()
        for (i in 1..20) {
            yieldAll(rows(rv).filter { it.findViewById<View>(R.id.tvWaterQty) != null && Host.whole(it) && read.add(rv.getChildAdapterPosition(it)) })
            if (!rv.canScrollVertically(1)) break
            Host.drag(rv, -rv.height / 2f)
        }
    }

    private fun logs(water: FragmentActivity) = logRows(water)
        .map { "${it.findViewById<TextView>(R.id.tvWaterQty).text} at ${it.findViewById<TextView>(R.id.tvWaterTime).text}" }.toList()

    private fun openLog(water: FragmentActivity, ml: String) =
        Host.tap(logRows(water).first { it.findViewById<TextView>(R.id.tvWaterQty).text == ml }.findViewById(R.id.waterCellLayout))

    @Test
    fun quickAddAddAfterMidnightEditAndDeleteMoveTheDaysTotal() {
        val water = openWater()
        assertEquals("Nothing here yet", Host.drawn(water.findViewById(R.id.tvNoLogs)))
        Host.tap(water.findViewById<View>(R.id.waveLoadingView))
        Host.waitFor { total(water) == "250" }

        Host.tap(water.findViewById<View>(R.id.btnAddWater))
        val add = form(water)
        // A finger on the form's header right of its back arrow and on its date title stays on the form
        val header = add.requireView().findViewById<View>(R.id.headerView)
        Host.tap(header, header.findViewById<View>(R.id.iv_back).width * 1.5f)
        Host.tap(header.findViewById(R.id.tv_title), 10f)
        assertTrue(water.supportFragmentManager.findFragmentById(R.id.addWaterFrame) === add)
        val time = pickTime(add, 0, 35)
        assertTrue(Host.whole(time) && time.text == "12:35 am")
        // A lone "." as the amount is refused and the form stays
        saveVolume(add, ".")
        assertTrue(water.supportFragmentManager.findFragmentById(R.id.addWaterFrame) === add)
        saveVolume(add, "500")
        Host.waitFor { total(water) == "750" && logs(water).contains("500 at 12:35 am") }
        assertTrue(storedTimes().contains("00:35"))

        openLog(water, "500")
        val edit = form(water)
        assertEquals("12:03 pm", pickTime(edit, 12, 3).text)
        saveVolume(edit, "400")
        Host.waitFor { total(water) == "650" }

        openLog(water, "250")
        Host.tap(form(water).requireView().findViewById<View>(R.id.iv_end))
        Host.waitFor { total(water) == "400" }
        Host.waitFor { logs(water) == listOf("400 at 12:03 pm") }
    }

    // A Custom user's water shows in the meal volume's unit, on the home card as on the water screen.
    @Test
    fun aCustomUnitShowsAlikeOnTheCardAndTheWaterScreen() {
        val home = Host.signIn()
        FirebaseFirestore.getInstance().document("user_profiles/pdora:uid-alex")
            .update(mapOf("unit_system" to "custom", "unit_details" to mapOf("meal_volume" to "imperial")))
        Host.waitFor { UserRepository.requireCurrentUser().user.unitSystem == "custom" }
        assertTrue((Day.card(home, R.id.tv_water_goal) as TextView).text.endsWith("fl oz"))
        val water = openWater(home)
        Host.waitFor { water.findViewById<TextView>(R.id.tvMaxWater).text.endsWith("fl oz") }
        // the signed-in user outlives the test: back to metric for the next one
        FirebaseFirestore.getInstance().document("user_profiles/pdora:uid-alex").update("unit_system", "metric")
        Host.waitFor { UserRepository.requireCurrentUser().user.unitSystem == "metric" }
    }

    private fun defaults(): Map<*, *>? {
        val t = FirebaseFirestore.getInstance().document("user_profiles/pdora:uid-alex").get()
        Host.waitFor { t.isComplete }
        return t.result!!.get("defaults") as Map<*, *>?
    }

    @Test
    fun theGoalAndGlassSizeAreSavedAndAnEmptyGlassIsRefused() {
        val water = openWater()
        Host.tap(water.findViewById<View>(R.id.ivEdit))
        Host.waitFor { water.supportFragmentManager.findFragmentById(R.id.addWaterFrame) is WaterSettingsFragment }
        val settings = water.supportFragmentManager.findFragmentById(R.id.addWaterFrame)!!.requireView()
        // A finger on the title and right of the back arrow stays on the settings and logs no glass beneath
        val title = settings.findViewById<TextView>(R.id.tv_title)
        assertEquals("Water settings", Host.drawn(title))
        Host.tap(title, 10f)
        val back = settings.findViewById<View>(R.id.iv_back)
        Host.tap(back, back.width * 1.5f)
        assertTrue(storedTimes().isEmpty() && water.supportFragmentManager.findFragmentById(R.id.addWaterFrame) is WaterSettingsFragment)
        val (goal, glass) = rows(settings.findViewById(R.id.rvWaterSetting)).map { it.findViewById<EditText>(R.id.etValueText) }

        val save = settings.findViewById<TextView>(R.id.btnSave)
        // the fields are drawn whole, and Save tall enough for its word
        assertTrue(Host.whole(goal) && Host.whole(glass) && save.height >= save.compoundPaddingTop + save.lineHeight + save.compoundPaddingBottom)
        glass.setText("")
        Host.tap(save)
        Host.idle()
        assertTrue(water.supportFragmentManager.findFragmentById(R.id.addWaterFrame) is WaterSettingsFragment)
        assertEquals(null, defaults()?.get("glass"))

        goal.setText("3000")
        glass.setText("300")
        Host.tap(save)
        Host.waitFor { (defaults()?.get("glass") as Map<*, *>?)?.get("volume") == 300.0 }
        assertEquals(3000.0, (defaults()!!["defaultWater"] as Map<*, *>)["volume"])

        Host.waitFor { water.supportFragmentManager.findFragmentById(R.id.addWaterFrame) !is WaterSettingsFragment }
        Host.tap(water.findViewById<View>(R.id.waveLoadingView))
        Host.waitFor { total(water) == "300" }
    }
}
