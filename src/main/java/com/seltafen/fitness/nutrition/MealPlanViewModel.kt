/*
 * Turns one week's meal plan into a flat list of cells for display: a meals header, then each meal
 * group's header followed by its food or supplement rows, with toggle rows between neighbouring
 * rows. loadDayMeals and loadMealCells each rebuild groupedCells from the observed week and
 * register every referenced recipe through observeRecipe. postList then refreshes each row's
 * cached recipe and logged amount from currentEntry and republishes the same uiCells list through
 * cellsLiveData. Both loaders share that LiveData, the meals header and the groups, so the loader
 * called last defines what is shown. Summary loading and serving changes reuse postList so the
 * amounts stay in step.
 */
package com.seltafen.fitness.nutrition

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import app.adapter.item.Cell
import app.data.Resource
import app.sync.model.DayData
import app.sync.model.Food
import app.repository.NutritionRepository
import app.repository.RecipeRepository
import app.repository.TagRepository
import app.repository.WeekRepository
import com.seltafen.fitbud.data.Alternatives
import com.seltafen.fitbud.data.FoodItem
import com.seltafen.fitbud.data.Meals
import com.seltafen.fitbud.data.TAGS
import com.seltafen.fitness.fooditem.MealGroupTag
import com.seltafen.fitness.fooditem.FoodItemEntry as MealPlanCell
import com.seltafen.fitness.fooditem.MealsItem
import com.seltafen.fitness.fooditem.SupplementEntry as SupplementItemCell
import com.seltafen.fitness.fooditem.ToggleItem

/**
 * Provides a LiveData<List<Cell>> for day-wise and meal wise plans.
 * */
class MealPlanViewModel(app: Application) : NutritionViewModel(app) {

    /**
     * Copied onto every food row built afterwards; set only by loadDayMeals.
     */
    private var editable = false
    private var meals: Meals? = null

    private val cellsLiveData = MutableLiveData<List<Cell>>()
    /**
     * Insertion order is kept so groups are shown in the order the plan lists them.
     */
    private val groupedCells = LinkedHashMap<MealGroupTag, List<Cell>>()
    /**
     * Cleared and refilled by postList, and the same instance is posted each time.
     */
    private val uiCells = mutableListOf<Cell>()// modified on each update

    private val observer = DetailsObserver()
    /**
     * Serving quantity per recipe path, taken from the plan (default 1.0) and used by
     * updateServings when logging.
     */
    private val quantityByFoodPath = hashMapOf<String, Double>()

    private fun createMealPlanCell(
        foodItem: FoodItem,
        alternatives: Alternatives?,
        food: Food?,
        mealCategory: String,
        path: String
    ): MealPlanCell {
        // A path with nothing logged under this category, or no current entry, starts at 0.0.
        val amount = currentEntry?.amountFor(remotePath = path, category = mealCategory) ?: 0.0
        return MealPlanCell(foodItem, alternatives, food, amount, mealCategory, editable)
    }

    /**
     * Feeds the recipe's LiveData into detailsResult, so its loaded details reach onDetailsResult.
     */
    private fun observeRecipe(path: String) {
        val adapted = RecipeRepository.observe(path)
        detailsResult.addSource(adapted, observer)
    }

    /**
     * Rebuilds the list when recipe details arrive, so rows pick up the newly cached recipe.
     */
    override fun onDetailsResult(result: Resource<Food>?) {
        postList()
    }

    /**
     * Only the first meal of the given day is used; a missing day or meal leaves the previous
     * cells in place.
     */
    fun loadDayMeals(
        editable: Boolean,
        weekId: String,
        day: Int
    ): LiveData<List<Cell>> {
        this.editable = editable

        // Meal-category tags, looked up once per call, give each group's header label from
        // group.type.
        val entry = TagRepository.findTag(TAGS.MEAL_CATEGORIES.value)
        return Transformations.switchMap(WeekRepository.observe(weekId)) { weekResource ->
            weekResource.data?.week?.days?.getOrNull(day)?.meals?.getOrNull(0)?.let { meal ->

                this.meals = meal
                // Groups from an earlier week emission are dropped before rebuilding.
                groupedCells.clear()

                meal.groups?.forEach { group ->

                    val cells = mutableListOf<Cell>()
                    group.foodItems?.forEach { foodItem ->
                        if (foodItem.alternatives == null) {
                            // An item without a ref path produces no row.
                            foodItem.ref?.path?.let {
                                // The plan quantity is remembered per path, so updateServings can
                                // log the right amount later.
                                quantityByFoodPath[it] = foodItem.quantity ?: 1.0
                                observeRecipe(it)
                                cells.add(
                                    createMealPlanCell(foodItem, null, null, group.type, it)
                                )
                            }
                        } else {
                            // With alternatives present, each alternative with a path becomes its
                            // own row and the parent item gets none.
                            foodItem.alternatives?.forEach { alternative ->
                                alternative.ref?.path?.let {
                                    quantityByFoodPath[it] = alternative.quantity ?: 1.0
                                    observeRecipe(it)
                                    cells.add(
                                        createMealPlanCell(foodItem, alternative, null, group.type, it)
                                    )
                                }
                            }
                        }
                    }


                    // A group type with no matching tag still gets a header, with a null tag.
                    val tag = entry?.tags?.get(group.type)
                    groupedCells[MealGroupTag(tag, group)] = cells

                    // Posting inside the group loop publishes the list again after each group is
                    // added.
                    postList()
                }
            }
            cellsLiveData
        }
    }

    /**
     * Builds the supplement cells for the meals at [tab] of the week.
     * */
    fun loadMealCells(weekId: String, tab: Int): LiveData<List<Cell>> {
        // Same flow as loadDayMeals, but the rows are supplements of the meal returned by
        // getSupplements(tab).
        return Transformations.switchMap(WeekRepository.observe(weekId)) { weekResource ->
            weekResource.data?.let { mealPlan ->

                mealPlan.getSupplements(tab)?.let { meal ->

                    this.meals = meal
                    // Replaces any groups built by loadDayMeals, since both loaders share this
                    // map.
                    groupedCells.clear()

                    val supplementCategories = TagRepository.findTag(TAGS.SUPPLEMENT_CATEGORIES.value)
                    meal.groups?.forEach { group ->
                        val cells = mutableListOf<Cell>()

                        group.supplements?.forEach { foodItem ->
                            if (foodItem.alternatives == null) {
                                // A supplement without alternatives gets a row even when it has no
                                // ref path; only observing depends on the path.
                                foodItem.ref?.path?.also { observeRecipe(it) }
                                // Supplement rows start without cached details; postList fills
                                // them in.
                                cells.add(SupplementItemCell(foodItem, null, null))
                            } else {
                                foodItem.alternatives?.forEach { alternative ->
                                    alternative.ref?.path?.also {
                                        observeRecipe(it)
                                        cells.add(SupplementItemCell(foodItem, alternative, null))
                                    }
                                }
                            }
                        }
                        // Labels come from supplement-category tags instead of meal categories.
                        val tag = supplementCategories?.tags?.get(group.type)
                        groupedCells[MealGroupTag(tag, group)] = cells

                    }
                    postList()
                }
            }
            cellsLiveData
        }
    }

    /**
     * Because every row is refreshed here, any caller that changes the entry or cache only needs
     * to call this.
     */
    private fun postList() {
        uiCells.clear()// wipe previous list
        // The header is added even when meals is null.
        uiCells.add(MealsItem(meals))// add header

        //add food rows
        groupedCells.forEach { (mgt, cells) ->

            cells.forEach { cell ->
                when (cell) {
                    is MealPlanCell -> {
                        (cell.foodItem.ref?.path
                            ?: cell.alternatives?.ref?.path)?.let { path ->
                            cell.ref = RecipeRepository.getCachedItem(path)
                            // A row uses the item's own path, or failing that its alternative's,
                            // and the amount is read under that row's group type.
                            cell.amount = currentEntry?.amountFor(
                                remotePath = path,
                                category = mgt.mealGroup.type,
                            ) ?: 0.0
                        }
                    }
                    is SupplementItemCell -> {
                        cell.foodItem.ref?.path?.let { path ->
                            cell.ref = RecipeRepository.getCachedItem(path)
                        }
                    }
                }
            }
            uiCells.add(mgt)//add header
            uiCells.addAll(cells)//add cells under the header
            // Runs over the whole list built so far, not only the group just added.
            insertDividers()
        }
        // The same list instance is posted each time, so observers receive the mutated list.
        cellsLiveData.value = uiCells
    }

    /**
     * Walks the list and adds a ToggleItem between two adjacent food or supplement rows. For
     * example, [header, tag, A(with alternatives), B(with alternatives)] becomes [header, tag, A,
     * toggle(true), B].
     */
    private fun insertDividers() {
        val itr = uiCells.listIterator()
        while (itr.hasNext()) {
            val frontCell = itr.next()
            // Headers and the last row get no divider after them.
            if ((frontCell is MealPlanCell || frontCell is SupplementItemCell) && itr.hasNext()) {
                if (uiCells[itr.nextIndex()] is MealPlanCell) {
                    val hasAlternatives =
                        (frontCell as MealPlanCell).alternatives != null && (uiCells[itr.nextIndex()] as MealPlanCell).alternatives != null
                    // ListIterator.add inserts before the next element, and the cursor moves past
                    // the inserted toggle, so it is not visited again.
                    itr.add(ToggleItem(hasAlternatives))
                } else if (uiCells[itr.nextIndex()] is SupplementItemCell) {
                    val hasAlternatives =
                        (frontCell as SupplementItemCell).alternatives != null && (uiCells[itr.nextIndex()] as SupplementItemCell).alternatives != null
                    itr.add(ToggleItem(hasAlternatives))
                }
            }
        }
    }

    private val summaryLiveData = MutableLiveData<DayData?>()

    /**
     * Observes the nutrition entry of [selectedDay] and publishes its summary.
     * */
    fun loadDaySummary(selectedDay: String): LiveData<DayData?> {
        // Kept in the inherited state so the rest of the view model works on the same day.
        this.selectedDay = selectedDay
        return Transformations.switchMap(NutritionRepository.observeDaywise(dayWise = selectedDay)) { r ->
            if (r.isSuccessful) {
                // A failed or empty result keeps the previously selected entry.
                r.data?.let { selectedEntry = it }
            }

            // Saves, refreshes row amounts and publishes the summary on every emission, including
            // failed ones.
            saveDayEntry()
            postList()

            summaryLiveData.value = currentEntry
            summaryLiveData
        }
    }

    /**
     * Logs one plan serving of the cached recipe's macros under the category. Nothing is logged if
     * the recipe is not cached or has no macros.
     */
    fun updateServings(category: String, remotePath: String) {
        RecipeRepository.getCachedItem(remotePath)?.recipe?.macro?.let {
            currentEntry?.addFood(
                category = category,
                ref = remotePath,
                macro = it,
                quantity = quantityByFoodPath[remotePath] ?: 1.0
            )
        }
        postList()
    }

    /**
     * Takes the cached recipe's macros off the current entry under the category, then refreshes
     * the rows.
     */
    fun logRecipe(category: String, remotePath: String) {
        RecipeRepository.getCachedItem(remotePath)?.recipe?.macro?.let {
            currentEntry?.removeFood(
                category = category,
                ref = remotePath,
                macro = it,
                quantity = 1000.0
            )
        }
        postList()
    }
}
