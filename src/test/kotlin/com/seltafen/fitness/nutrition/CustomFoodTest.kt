// The food search's "Add" form takes a lone "." typed in Protein, refuses an empty save, creates two foods,
// and an own food edited from "My Food Items" is stored with its new values (the calories follow the macros, with
// a thousands separator).
package com.seltafen.fitness.nutrition

import android.app.Activity
import android.widget.EditText
import com.google.android.material.tabs.TabLayout
import com.google.firebase.firestore.FirebaseFirestore
import com.pdora.app.R
import com.seltafen.fitness.Host
import com.seltafen.fitness.signin.Screens
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CustomFoodTest {

    @After
    fun tearDown() = Host.stop()

    /**
     * Reads Alex's own food items and keys each one's macros map by title. Two items with the same
     * title would collapse into one entry, the later one winning.
     */
    private fun foods(): Map<String, Map<String, Any?>> {
        val t = FirebaseFirestore.getInstance().collection("user_profiles/pdora:uid-alex/foodItems").get()
        Host.waitFor { t.isComplete }
        return t.result!!.documents.associate { it.get("title") as String to (it.get("macros") as Map<String, Any?>) }
    }

    /**
     * Idles after every field, so any text watchers, such as the calories recomputation, run
     * before the next value is typed.
     */
    private fun fill(form: Activity, vararg values: Pair<String, String>) = values.forEach { (key, value) ->
        Nutrition.row(form, key).findViewById<EditText>(R.id.etValueText).setText(value)
        Host.idle()
    }

    /**
     * Opens a new Add form from the search screen each time, with a serving size of 100, and saves
     * it.
     */
    private fun create(search: Activity, name: String, protein: String, fat: String, carbs: String) {
        Screens.tap(search, "Add")
        val form = Screens.next(search)
        fill(form, "Name" to name, "Serving Size" to "100", "Protein" to protein, "Fat" to fat, "Carbs" to carbs)
        Screens.click(form, R.id.btn_add_new_item)
    }

    @Test
    fun anEmptySaveIsRefusedTwoFoodsAreCreatedAndAnEditIsStored() {
        val day = Nutrition.openDay()
        Nutrition.tapIn(day, "Breakfast", R.id.addText)
        val picker = Screens.next(day)
        Screens.click(picker, R.id.ivSearch)
        val search = Screens.next(picker)

        Screens.tap(search, "Add")
        val empty = Screens.next(search)
        // A lone "." in Protein is taken without error, but the save is refused: the form stays
        // open and nothing is stored.
        fill(empty, "Protein" to ".")
        Screens.click(empty, R.id.btn_add_new_item)
        assertFalse(empty.isFinishing)
        assertEquals(emptyMap<String, Any>(), foods())

        create(search, "Trail mix", "100", "50", "150")
        create(search, "Rice cake", "2", "1", "20")
        // Calories follow 4 per gram of protein and carbs and 9 per gram of fat: 4×100 + 9×50 +
        // 4×150 = 1450, and 4×2 + 9×1 + 4×20 = 97.
        assertEquals(1450.0, foods()["Trail mix"]!!["calories"])
        assertEquals(97.0, foods()["Rice cake"]!!["calories"])

        // The first tab lists the user's own foods, where Trail mix can be opened for editing.
        Host.tap(search.findViewById<TabLayout>(R.id.tabLayout).getTabAt(0)!!.view)
        Nutrition.tapIn(search, "Trail mix")
        val edit = Screens.next(search)
        fill(edit, "Fat" to "8")
        // With fat at 8: 400 + 72 + 600 = 1072, shown with a thousands separator as "1,072".
        Screens.until { Nutrition.row(edit, "Calories").findViewById<EditText>(R.id.etValueText).text.toString() == "1,072" }
        Screens.click(edit, R.id.btn_add_new_item)
        val stored = foods()["Trail mix"]!!
        assertEquals(listOf(1072.0, 8.0, 100.0, 150.0), listOf("calories", "fat", "protein", "carbs").map { stored[it] })
    }
}
