// J22: logging a plan food into breakfast with the picker's + and taking it off again with its quantity
// icon, as stored in the user's daywise document.
package com.seltafen.fitness.nutrition.activities

import androidx.fragment.app.FragmentActivity
import com.pdora.app.R
import com.seltafen.fitness.Host
import com.seltafen.fitness.nutrition.Nutrition
import com.seltafen.fitness.signin.Screens
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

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
    fun plusLogsAPlanFoodAndTheQuantityIconTakesItOff() {
        val day = Nutrition.openDay()
        pick(day, R.id.imageAddButton)
        val logged = breakfast().single()
        assertEquals("companies/pdora/foodRecipes/oats", (logged["ref"] as com.google.firebase.firestore.DocumentReference).path)
        assertEquals(1.0, logged["quantity"])
        assertEquals(450.0, (logged["macros"] as Map<*, *>)["calories"])

        pick(day, R.id.imageQtyButton)
        assertEquals(emptyList<Any>(), breakfast())
    }
}
