// The day overview sums what was logged: the plan's oats and a food made with the search's "Add" form,
// logged into breakfast, against the plan's targets.
package com.seltafen.fitness.nutrition

import android.app.Activity
import android.widget.EditText
import android.widget.TextView
import com.pdora.app.R
import com.seltafen.fitness.Host
import com.seltafen.fitness.signin.Screens
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DayOverviewTest {

    @After
    fun tearDown() = Host.stop()

    /**
     * Text of a TextView on the given screen, compared as a plain string.
     */
    private fun shown(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    @Test
    fun theOverviewSumsTwoLoggedFoods() {
        val day = Nutrition.openDay()
        // "/ 1800" is the plan's calorie target; waiting for it ensures the day has loaded before
        // anything is logged.
        Screens.until { shown(day, R.id.tvMaxCalories) == "/ 1800" }
        Nutrition.tapIn(day, "Breakfast", R.id.addText)
        val picker = Screens.next(day)
        Nutrition.tapIn(picker, "Overnight oats", R.id.imageAddButton)

        Screens.click(picker, R.id.ivSearch)
        val search = Screens.next(picker)
        Screens.tap(search, "Add")
        // The form is built from the intent the search started. Its result is then handed back to
        // the search by hand with receiveResult, so the new food reaches the picker.
        val started = Screens.started(search)
        val form = Screens.open(started)
        listOf("Name" to "Rice cake", "Serving Size" to "100", "Protein" to "2", "Fat" to "1", "Carbs" to "20").forEach { (key, value) ->
            Nutrition.row(form, key).findViewById<EditText>(R.id.etValueText).setText(value)
        }
        Screens.click(form, R.id.btn_add_new_item)
        shadowOf(search).receiveResult(started, shadowOf(form).resultCode, shadowOf(form).resultIntent)
        Host.idle()
        Screens.click(picker, R.id.btnDone)

        // The rice cake supplies 97 of the 547 Cal and 2, 1 and 20 g of the 22, 13 and 80 g; the
        // rest comes from the oats.
        Screens.until { shown(day, R.id.tvCalories) == "547" }
        assertEquals(listOf("22", "13", "80"), listOf(R.id.proteinProText, R.id.fatProText, R.id.carbsProText).map { shown(day, it) })
    }
}
