/*
 * Lists all user food items with their serving labels and logged amounts, filtered by a search
 * query. loadUserFoods rebuilds the entries whenever the repository emits. postList refills each
 * entry's amount from currentEntry, applies the filter and publishes. Selecting or logging a food
 * changes the entry under its active category and then reposts.
 */
package com.seltafen.fitness.nutrition

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import app.adapter.item.Cell
import app.repository.FoodItemRepository
import app.repository.TagRepository
import com.seltafen.fitbud.data.TAGS
import com.seltafen.fitness.fooditem.UserFoodEntry
import java.util.Locale

/**
 * Search and Select user food.
 * Provides a LiveData<List<Cell>>.
 * */
class UserFoodSearchViewModel(app: Application) : NutritionViewModel(app) {

    private val cellsLiveData = MutableLiveData<List<Cell>>()

    /**
     * Full unfiltered list, rebuilt on each repository emission; filtering never removes entries
     * from it.
     */
    private val items = mutableListOf<UserFoodEntry>()

    private var searchQuery: String = ""

    fun loadUserFoods(): LiveData<List<Cell>> {
        return Transformations.switchMap(FoodItemRepository.loadAllFoodItems()) {
            items.clear()

            val servingTag = TagRepository.findTag(TAGS.SERVING.value)
            it.data?.forEach { ufi ->
                val serving = servingTag?.tags?.get(ufi.userFoodItem.serving)
                // The amount starts at 0.0 here and is filled in by postList.
                items.add(UserFoodEntry(ufi, serving, 0.0))
            }

            postList()
            cellsLiveData
        }
    }

    /**
     * The filter is a case-insensitive substring match on the display name. A query of "oat"
     * matches "Oatmeal", and an empty query shows every item.
     */
    private fun postList() {
        items.forEach { entry ->
            entry.amount = currentEntry?.amountFor(remotePath = entry.userFoodItem.remotePath) ?: 0.0
        }
        if (searchQuery.isEmpty()) {
            cellsLiveData.value = items
        } else {
            val list = items.filter {
                it.userFoodItem.userFoodItem.displayName.lowercase(Locale.getDefault())
                    .contains(searchQuery.lowercase(Locale.getDefault()))
            }
            cellsLiveData.value = list
        }
    }

    fun getSearchQuery(): String {
        return searchQuery
    }

    /**
     * A null query is ignored and leaves the current filter. A query of "  Oat " is stored as
     * "Oat".
     */
    fun setSearchQuery(query: String?) {
        query?.also {
            this.searchQuery = it.trim()
            postList()
        }
    }

    /**
     * Adds one unit of the cached food's macros under the entry's active category. Nothing changes
     * if the food is not cached or there is no entry.
     */
    fun selectFood(remotePath: String) {
        FoodItemRepository.getCachedItem(remotePath)?.userFoodItem?.macros?.also {
            currentEntry?.let { entry ->
                entry.addFood(
                    category = entry.activeCategoryType,
                    ref = remotePath,
                    macro = it,
                    quantity = 1.0
                )
            }
        }
        postList()
    }

    /**
     * Removes one unit of the food's macros from the active category, then refreshes the amounts.
     */
    fun logFood(remotePath: String) {
        FoodItemRepository.getCachedItem(remotePath)?.userFoodItem?.macros?.also {
            currentEntry?.let { entry ->
                entry.removeFood(
                    category = entry.activeCategoryType,
                    ref = remotePath,
                    macro = it,
                    quantity = 1.0
                )
            }
        }
        postList()
    }


}
