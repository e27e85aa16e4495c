/*
 * Holds one NutritionDayWise document, whose food items are grouped by category type, and edits it
 * in place. addFood and removeFood find or create the group and the item by reference, rescale the
 * item's macros to its quantity, and then rebuild every group's calories and the day totals from
 * scratch. copy makes a deep copy of groups, items and macros, so edits to the copy do not reach
 * the original.
 */
package app.sync.model

import app.repository.UserRepository
import app.tracker.CheckInConverter
import app.util.NumberUtils
import com.seltafen.fitbud.data.DayFoodItem
import com.seltafen.fitbud.data.DayGroup
import com.seltafen.fitbud.data.Macros
import com.seltafen.fitbud.data.NutritionDayWise
import kotlin.math.max

class DayData(
    _id: String,
    _path: String,
    val dayWise: NutritionDayWise,
) :
    FirestoreModel {

    /**
     * This must be set before amountFor is called without a category, or reading it throws.
     */
    lateinit var activeCategoryType: String

    val dayWiseId: String = _id

    override val remotePath: String = _path

    private fun replaceGroup(group: DayGroup) {
        // Drops any group of the same type and appends the new one; when groups is null nothing is
        // stored.
        dayWise.groups?.filter { it.type != group.type }?.let {
            dayWise.groups = ArrayList(it).apply { add(group) }
        }
    }

    private fun createGroup(categoryType: String): DayGroup {
        return DayGroup(
            calories = 0.0, foodItems = mutableListOf(), type = categoryType
        )
    }

    private fun createFoodItem(ref: String, quantity: Double, macro: Macros): DayFoodItem {
        return DayFoodItem(
            macro = macro, quantity = quantity, ref = CheckInConverter.documentAt(ref)
        )
    }

    private fun findFoodItem(category: String, ref: String): DayFoodItem? {
        // An item matches when its ref's m() equals ref, and the first match wins.
        return findGroup(category)?.foodItems?.filter { it.ref?.getPath() == ref }?.getOrNull(0)
    }

    private fun recalculateMacros() {
        // Totals are summed afresh on every call, for example items of 100 and 50 kcal in one
        // group give that group 150 and add 150 to the day.
        val dayMacros = Macros()
        dayWise.groups?.forEach { group ->
            var groupCalories = 0.0
            group.foodItems?.forEach { food ->
                food.macro?.let { macro ->
                    groupCalories += macro.calories
                    dayMacros.apply {
                        calories += macro.calories
                        carbs += macro.carbs
                        protein += macro.protein
                        fat += macro.fat
                    }
                }
            }
            group.calories = groupCalories
        }
        dayWise.macro = dayMacros
    }

    private fun scaleMacros(item: DayFoodItem, macros: Macros) {
        // The given macros count as per-unit values and are multiplied by the total quantity, for
        // example 80 kcal at quantity 2.5 gives 200 kcal.
        item.macro = macros.copy(
            calories = macros.calories * item.quantity, carbs = macros.carbs * item.quantity,
            fat = macros.fat * item.quantity, protein = macros.protein * item.quantity
        )
    }

    fun addFood(category: String, ref: String, macro: Macros, quantity: Double) {
        val group: DayGroup = (findGroup(category) ?: createGroup(category).also {
            replaceGroup(
                it
            )
        })
        val food: DayFoodItem? = findFoodItem(category, ref)
        if (group.foodItems == null) group.foodItems = mutableListOf()

        if (food != null) {
            // An existing item accumulates quantity and is rescaled on the new total, for example
            // 1 plus 0.5 gives 1.5 units.
            food.quantity += quantity
            scaleMacros(food, macro)
        } else {
            val foodItem = createFoodItem(ref = ref, quantity = quantity, macro = macro)
            group.foodItems?.add(foodItem)
            scaleMacros(foodItem, macro)
        }
        recalculateMacros()
    }

    fun copy(): DayData =
        DayData(
            _id = dayWiseId, _path = remotePath, dayWise =
            NutritionDayWise(
                date = dayWise.date,
                groups = dayWise.groups?.toMutableList()?.map {
                    it.copy(foodItems = it.foodItems?.toMutableList()?.map { it1 ->
                        it1.copy(macro = it1.macro?.copy())
                    }?.toMutableList())
                },
                macro = dayWise.macro?.copy(),
                planId = dayWise.planId,
                type = dayWise.type
            )
        )

    fun findGroup(categoryType: String): DayGroup? =
        dayWise.groups?.filter { it.type == categoryType }?.getOrNull(0)

    fun amountFor(category: String = activeCategoryType, remotePath: String): Double {
        // The quantity is rounded through formatNumber and parsed back; a missing item gives 0.0.
        val food = findFoodItem(category, remotePath)

        //only the food item has been added and not deleted
        return food?.let { NumberUtils.formatNumber(it.quantity) }?.toDouble() ?: 0.0
    }

    fun removeFood(category: String, ref: String, macro: Macros, quantity: Double) {
        findGroup(category)?.let { group ->
            findFoodItem(category, ref)?.let { food ->
                food.quantity = max(0.0, food.quantity - quantity)

                if (food.quantity == 0.0) {
                    group.foodItems?.remove(food)
                } else scaleMacros(food, macro)
            }
        }
        // Runs even when no matching group or item was found.
        recalculateMacros()
    }

    override fun toDataObject(): NutritionDayWise = dayWise

    companion object Factory {

        fun create(nutritionDayWiseId: String): DayData {
            // Starts from an empty NutritionDayWise at the user's DAYWISE path for the given id.
            return DayData(
                _id = nutritionDayWiseId,
                _path = UserRepository.requireCurrentUser().getDocumentPath(
                    UserSession.CollectionName.DAYWISE,
                    nutritionDayWiseId
                ),
                dayWise = NutritionDayWise()
            )
        }
    }
}
