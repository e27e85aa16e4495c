// The day's goals drawn each beside its name; logging a plan food into breakfast with the picker's +
// and taking it off again with its quantity icon, as stored in the user's daywise document.
package com.seltafen.fitness.nutrition.activities

import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.pdora.app.R
import com.seltafen.fitness.Host
import com.seltafen.fitness.nutrition.Nutrition
import com.seltafen.fitness.signin.Screens
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
class NutritionDayTest {

    @After
    fun tearDown() = Host.stop()

    // Breakfast's Add on the day, [button] in the oats row of the picker it opens, and Done.
    private fun pick(day: FragmentActivity, button: Int) {
        Nutrition.tapIn(day, "Breakfast", R.id.addText)
        val picker = Screens.next(day)
        Nutrition.tapIn(picker, "Overnight oats", button)
        Screens.click(picker, R.id.btnDone)
    }

    private fun breakfast(): List<Map<*, *>> {
        val groups = Nutrition.storedDay()!!["groups"] as List<*>
        return ((groups.single { (it as Map<*, *>)["type"] == "breakfast" } as Map<*, *>)["food_items"] as List<*>)
            .map { it as Map<*, *> }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun goalsReadBesideTheirNamesAndPlusLogsAPlanFoodAndTheQuantityIconTakesItOff() {
        val day = Nutrition.openDay()
        val goals = listOf(R.id.tvCaloriesGoal to R.id.tvMaxCalories, R.id.protein_pro_max to R.id.proteinMaxText,
            R.id.fat_pro_max to R.id.fatMaxText, R.id.carbs_pro_max to R.id.carbsMaxText)
            .map { (name, goal) -> day.findViewById<TextView>(name) to day.findViewById<TextView>(goal) }
        Screens.until { goals[0].second.text.isNotEmpty() }
        // Each goal is drawn whole in its name's row, right of the name.
        assertEquals(listOf("Calories / 1800", "Protein / 120", "Fat / 60", "Carbs / 200"), goals.map { (name, goal) ->
            "${Host.drawn(name)} ${Host.drawn(goal)}".also {
                assertEquals(Host.at(name)[1], Host.at(goal)[1])
                assertTrue(Host.at(name)[0] + name.width <= Host.at(goal)[0])
                assertTrue(Host.whole(goal))
            }
        })

        pick(day, R.id.imageAddButton)
        val logged = breakfast().single()
        assertEquals("companies/pdora/foodRecipes/oats", (logged["ref"] as com.google.firebase.firestore.DocumentReference).path)
        assertEquals(1.0, logged["quantity"])
        assertEquals(450.0, (logged["macros"] as Map<*, *>)["calories"])

        pick(day, R.id.imageQtyButton)
        assertEquals(emptyList<Any>(), breakfast())
    }
}
