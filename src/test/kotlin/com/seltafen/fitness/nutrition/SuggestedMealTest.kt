// The day's suggested meals; Add, a serving of the plan's recipe and Save store it in the day; the recipe
// detail, with a picture, draws its name and lists its ingredients, and its back arrow closes it; the plan's supplement (the seed's),
// with a picture, opens its detail, headed by its title and description drawn, and the trainer's edit of it shows in the same rows.
package com.seltafen.fitness.nutrition

import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.firestore.FirebaseFirestore
import com.pdora.app.R
import com.seltafen.fitness.Host
import com.seltafen.fitness.fdcsearch.RecipeFragment
import com.seltafen.fitness.fdcsearch.SuggestMealFragment
import com.seltafen.fitness.fdcsearch.SupplementDetailsFragment
import com.seltafen.fitness.signin.Screens
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SuggestedMealTest {

    @After
    fun tearDown() = Host.stop()

    // The list on top (Add opens the adding list over the day's list).
    private fun top(plan: FragmentActivity): View = Screens.shown(plan, SuggestMealFragment::class.java).requireView()

    @Test
    fun aSuggestedMealIsSavedIntoTheDayAndTheDetailsOpen() {
        val day = Nutrition.openDay()
        // The trainer gives the recipe and the supplement a picture (a local one).
        listOf("oats", "omega3").forEach { FirebaseFirestore.getInstance().document("companies/pdora/foodRecipes/$it").update("thumbnail", "android.resource://com.pdora.app/drawable/placeholder_recipe") }
        Screens.click(day, R.id.ivEditMeal)
        val plan = Screens.next(day)
        Host.tap(top(plan).findViewById(R.id.addMealBtn))
        Nutrition.tapIn(plan, "Overnight oats", R.id.imageAddRemove, top(plan))
        Host.tap(top(plan).findViewById(R.id.addMealBtn))
        Screens.until { plan.isFinishing }
        val breakfast = (Nutrition.storedDay()!!["groups"] as List<Map<String, Any?>>).single { it["type"] == "breakfast" }
        assertEquals(listOf(1.0), (breakfast["food_items"] as List<Map<String, Any?>>).map { it["quantity"] })

        Screens.click(day, R.id.ivEditMeal)
        val again = Screens.next(day)
        Nutrition.tapIn(again, "Overnight oats", R.id.layoutFoodItem)
        Nutrition.row(again, "Milk")
        val recipe = Screens.shown(again, RecipeFragment::class.java)
        assertEquals("Overnight oats", Host.drawn(Nutrition.row(again, "Overnight oats", recipe.requireView()).findViewById(R.id.tvTitle)))
        Host.tap(recipe.requireView().findViewById(R.id.backButton))
        Screens.until { !recipe.isAdded }

        Screens.click(day, R.id.ivEditSupplement)
        val supplements = Screens.next(day)
        Nutrition.tapIn(supplements, "Omega-3 fish oil", R.id.layoutFoodItem)
        val detail = Screens.shown(supplements, SupplementDetailsFragment::class.java).requireView()
        val header = Nutrition.row(supplements, "Omega-3 fish oil", detail)
        assertEquals(setOf("Omega-3 fish oil", "Fish oil capsules."), Screens.texts(header).toSet())
        assertEquals("Omega-3 fish oil", Host.drawn(header.findViewById(R.id.tvTitle)))

        // The trainer edits the supplement while its detail is open: the same rows, with the new text.
        val rows = detail.findViewById<RecyclerView>(R.id.rvSupplementDetails).adapter!!
        val count = rows.itemCount
        FirebaseFirestore.getInstance().document("companies/pdora/foodRecipes/omega3").update("description", "Two capsules a day.")
        Nutrition.row(supplements, "Two capsules a day.", detail)
        assertEquals(count, rows.itemCount)
    }
}
