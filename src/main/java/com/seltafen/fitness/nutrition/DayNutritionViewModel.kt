/*
 * Builds the cell list for one day's nutrition screen. loadDayCells combines the week plan with
 * the day's nutrition records and rebuilds a map from meal-category title cells to their food item
 * cells. bindFoodItem places each logged food under its category and adds its recipe or food-item
 * source to detailsResult. The result overrides call postList, which fills cached food data into
 * the item cells and publishes the flattened list. The map, the cell list and the LiveData are
 * shared by these calls, so postList reflects whatever the map holds at that moment.
 */
package com.seltafen.fitness.nutrition

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import com.seltafen.fitbud.data.DayFoodItem
import com.seltafen.fitbud.data.DayGroup
import com.seltafen.fitbud.data.TAGS
import com.seltafen.fitness.fooditem.EmptyFoodEntry
import com.seltafen.fitness.fooditem.TaggedDayFoodItem as ItemCell
import com.seltafen.fitness.fooditem.TagKeyEntry
import com.seltafen.fitness.fooditem.DayGroupTag as TitleCell
import app.adapter.item.Cell
import app.data.Resource
import app.sync.model.Food
import app.sync.model.FoodInfo
import app.repository.FoodItemRepository
import app.repository.NutritionRepository
import app.repository.RecipeRepository
import app.repository.TagRepository
import app.repository.WeekRepository

class DayNutritionViewModel(app: Application) :
    NutritionViewModel(app) {

    private val cellsLiveData: MutableLiveData<List<Cell>> = MutableLiveData()
    /**
     * Insertion order here decides category display order, and each value is an ArrayList so
     * bindFoodItem can cast it and append.
     */
    private val uiCellsMap: LinkedHashMap<TitleCell, List<ItemCell>> =
        LinkedHashMap()
    private val cells: ArrayList<Cell> = ArrayList()

    private val customFoodHandler = DetailsObserver()
    private val libraryFoodHandler = FoodItemObserver()

    private val footerCell: EmptyFoodEntry = EmptyFoodEntry()

    private fun postList() {
        cells.clear()
        // With two categories holding two items and one item, the result is title, item, item,
        // title, item, footer.
        uiCellsMap.forEach { (key, taggedMealList) ->
            taggedMealList.forEach {
                // The recipe cache is checked first, and the food-item cache is consulted only
                // when the recipe cache has no entry for that path.
                var food: Food? =
                    RecipeRepository.getCachedItem(it.dayFoodItem?.ref?.path ?: "")
                if (food != null) {
                    it.foodRef = food
                } else {
                    it.userFoodItem = FoodItemRepository.getCachedItem(
                        it.dayFoodItem?.ref?.path ?: ""
                    )
                }
            }
            cells.add(key)
            cells.addAll(taggedMealList)
            // keep a single footer, always at the end of the list
            cells.removeAll { it is EmptyFoodEntry }
            cells.add(footerCell)
        }
        // The same ArrayList instance is posted every time, and setting value this way must happen
        // on the main thread.
        cellsLiveData.value = cells
    }

    // Returns the matching title cell, or Unit when no category matches
    private fun findTitleCell(title: String?): Any? {
        // bindFoodItem's `as?` cast turns the Unit result into null, so food from a group with no
        // matching category is skipped.
        uiCellsMap.keys.forEach {
            if (it.tagKey == title) return it
        }
        return Unit
    }

    private fun bindFoodItem(dayFoodItem: DayFoodItem, group: DayGroup) {
        dayFoodItem.ref?.let {
            // In a group of three items, indexes 0 and 1 get isFlag true and index 2 gets false.
            val lastItem = group.foodItems?.indexOf(dayFoodItem) ==
                    (group.foodItems?.size ?: 1) - 1
            (findTitleCell(group.type) as? TitleCell)?.apply {
                // Each bound item overwrites dayGroup and min, so the last group bound for a
                // category wins. The replaced min also feeds the pruning check in loadDayCells.
                dayGroup = group
                min = group.calories
                (uiCellsMap[this] as ArrayList<ItemCell>).add(
                    ItemCell(
                        tagKey = group.type,
                        tag = tag,
                        dayFoodItem = dayFoodItem,
                        foodRef = null,
                        userFoodItem = null,
                        isFlag = !lastItem
                    )
                )
                val path = it.path
                // A source is added for every bound item, and each emission from it leads to
                // postList.
                if (RecipeRepository.isFoodRecipePath(path)) {
                    detailsResult.addSource(RecipeRepository.observe(path), customFoodHandler)
                } else {
                    detailsResult.addSource(FoodItemRepository.observe(path), libraryFoodHandler)
                }
            }
        }
    }

    override fun onFoodItemResult(resource: Resource<FoodInfo>?) {
        postList()
    }

    override fun onDetailsResult(resource: Resource<Food>?) {
        postList()
    }

    fun refresh() {
        postList()
    }

    fun clearCaches() {
        NutritionRepository.stopListening()
        RecipeRepository.clearListeners()
    }

    /**
     * switchMap reruns on each emission from either source, clears and rebuilds the map, then
     * hands back the same cellsLiveData.
     */
    fun loadDayCells(weekRef: String, day: Int, selectedDate: String): LiveData<List<Cell>> {
        return Transformations.switchMap(
            CombinedLiveData(
                WeekRepository.observe(weekRef),
                NutritionRepository.observeDaywise(selectedDate)
            )
        ) { result ->
            uiCellsMap.clear()
            // A failed or missing nutrition result binds no items, leaving only category cells.
            val nutritionResource =
                if (result.second?.isSuccessful == true) result.second?.data else null
            val mealCategories = TagRepository.findTag(TAGS.MEAL_CATEGORIES.value)
            mealCategories?.tags?.forEach { (key, value) ->
                uiCellsMap[TitleCell(
                    tagKey = key,
                    tag = value,
                    dayGroup = null,
                    max = 0.0,
                    min = result.first?.data?.getCaloriesForGroup(key, day)
                )] = ArrayList()
            }

            val isPlanned = result.first?.data?.hasMeals(day) ?: false
            nutritionResource?.dayWise?.groups?.forEach { it ->
                it.foodItems?.forEach { item ->
                    bindFoodItem(item, it)
                }
            }
            // drop empty categories unless they are default, enabled ones on an unplanned day
            uiCellsMap.keys.removeAll {
                // max is always 0.0 as built above, so min decides. A category with min 0.0 is
                // dropped on a planned day. On an unplanned day it is kept only when its tag is
                // default and app_enabled is not false. A null min never equals 0.0, so that
                // category is kept.
                it.max == 0.0 && it.min == 0.0 &&
                        (isPlanned || it.tag.isDefault != true || it.tag.app_enabled == false)
            }
            postList()
            cellsLiveData
        }
    }

    /**
     * Only tags with app_enabled explicitly false are excluded, and a missing meal-category tag
     * yields an empty list.
     */
    fun getEnabledCategories(): List<Cell> {
        return TagRepository.findTag(TAGS.MEAL_CATEGORIES.value)?.tags?.map {
            TagKeyEntry(it.key, it.value)
        }?.filter { it -> (it as? TagKeyEntry)?.tag?.app_enabled != false }?.toList().orEmpty()
    }
}
