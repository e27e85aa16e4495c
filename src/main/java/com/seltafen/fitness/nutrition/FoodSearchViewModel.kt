/*
 * Runs paged food searches through FoodRepository and keeps one growing row list for display. Each
 * search call attaches a new repository LiveData to searchResults through one shared
 * SearchResultObserver and adds a placeholder row at the end until a response arrives. The
 * observer then appends one row per result and publishes the same list again through rows. A
 * different query clears the rows, detaches earlier sources and restarts the request counter,
 * while a call with no argument repeats the last query with the next request id.
 */
package com.seltafen.fitness.nutrition

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.Transformations
import app.adapter.item.Cell
import app.data.Resource
import app.sync.model.UserSession
import app.repository.FoodRepository
import app.repository.UserRepository
import com.seltafen.fitbud.data.Macros
import com.seltafen.fitbud.data.fdc.FoodDetails
import com.seltafen.fitbud.data.fdc.FoodSearchResult
import com.seltafen.fitness.fooditem.EmptyMealEntry
import com.seltafen.fitness.fooditem.FdcFoodItem

class FoodSearchViewModel(app: Application) : NutritionViewModel(app) {


    private var requestId = 0
    private val results = ArrayList<Cell>()
    private var placeholderRow: EmptyMealEntry = EmptyMealEntry()
    private val resultObserver = SearchResultObserver()
    private val activeSources = ArrayList<LiveData<Resource<FoodSearchResult>>>()
    val searchResults = MediatorLiveData<Resource<FoodSearchResult>>()
    val rows = MutableLiveData<List<Cell>>()

    private var query = ""

    /**
     * Builds "<food items collection>/<fdcId>", so the id 12345 produces a path ending in
     * "/12345".
     */
    private fun buildFoodPath(path: Long): String {
        val collection = UserRepository
                .requireCurrentUser()
                .collectionPath(UserSession.CollectionName.FOOD_ITEMS)
        return "${collection}/${path}"
    }

    fun updateMacros(macros: Macros, remotePath: String) {
        currentEntry?.let { it.addFood(it.activeCategoryType, remotePath, macros, 1.0) }
    }

    fun search(query: String = this.query) {
        if (query != this.query) {
            results.clear()
            activeSources.forEach { searchResults.removeSource(it) }
            activeSources.clear()
            // Resetting to 0 means the increment below gives the first request of a new query the
            // id 1.
            requestId = 0
        }
        this.query = query
        requestId++
        val source = FoodRepository.searchFoods(query, requestId, 30)
        activeSources.add(source)
        searchResults.addSource(
                source,
                resultObserver
        )
        results.add(results.size, placeholderRow)
        rows.value = results
    }

    inner class SearchResultObserver : Observer<Resource<FoodSearchResult>> {
        override fun onChanged(resource: Resource<FoodSearchResult>?) {
            // The placeholder is removed first, so a failed or empty response still clears it.
            // Results that have no food or no fdcId are skipped.
            results.remove(placeholderRow)
            if (resource?.isSuccessful == true) {
                resource.data?.foods?.apply {
                    forEach { food ->
                        if (food != null) {
                            food.fdcId?.let { fdcId ->
                                results.add(FdcFoodItem(buildFoodPath(fdcId.toLong()), food, 0.0))
                            }
                        }
                    }
                } ?: run {
                    results.remove(placeholderRow)
                }
            }
            rows.value = results
        }
    }

    val selectedFDCFood = MutableLiveData<Resource<FoodDetails>>()

    fun loadFoodDetails(fdcId: Long): LiveData<Resource<FoodDetails>> {
        // Each emission from the repository is copied into selectedFDCFood, and that LiveData is
        // returned. The repository source is only followed while the returned LiveData is
        // observed.
        return Transformations.switchMap(FoodRepository.getFoodDetails(fdcId.toString())) {
            selectedFDCFood.value = it
            selectedFDCFood
        }
    }

}
