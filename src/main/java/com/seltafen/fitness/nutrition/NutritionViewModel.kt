/*
 * Base class for nutrition screens that share the day's entry held in
 * NutritionRepository.currentNutrition. saveDayEntry sets that shared entry to a copy of the
 * selected entry, or to a new empty one for selectedDay and the current plan. saveSelectedEntry
 * later writes the entry back. The observer classes pass repository results to hook methods that
 * subclasses override.
 */
package com.seltafen.fitness.nutrition

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import app.data.Resource
import app.core.viewmodel.BaseViewModel
import app.sync.model.DayData
import app.sync.model.Food
import app.sync.model.FoodInfo
import app.repository.NutritionRepository
import app.repository.PlanRepository
import com.seltafen.fitbud.data.Macros

abstract class NutritionViewModel(app: Application): BaseViewModel(app) {

    /**
     * Emits a pair whenever either source changes, matching the new value with the other source's
     * latest value, which stays null until that source has one.
     */
    class CombinedLiveData<A, B>(a: LiveData<A>, b: LiveData<B>) : MediatorLiveData<Pair<A?, B?>>() {
        init {
            addSource(a) { value = Pair(it, b.value) }
            addSource(b) { value = Pair(a.value, it) }
        }
    }

    open lateinit var selectedDay: String
    @JvmField protected var selectedEntry: DayData? = null
    open val currentEntry: DayData? get() = NutritionRepository.currentNutrition
    val detailsResult = MediatorLiveData<Resource<Food>>()

    inner class FoodItemObserver : Observer<Resource<FoodInfo>> {
        override fun onChanged(resource: Resource<FoodInfo>?) {
            onFoodItemResult(resource)
        }
    }

    inner class DetailsObserver : Observer<Resource<Food>> {
        override fun onChanged(resource: Resource<Food>?) {
            onDetailsResult(resource)
        }
    }

    open fun getSelectedEntry(): DayData?  {
        return selectedEntry
    }

    open fun setSelectedEntry(selectedEntry: DayData?) {
        this.selectedEntry = selectedEntry
    }

    open fun onFoodItemResult(foodItem: Resource<FoodInfo>?) {}
    open fun onDetailsResult(details: Resource<Food>?) {}

    open fun saveDayEntry() {

        getSelectedEntry()?.let {
            NutritionRepository.currentNutrition = it.copy()
            return
        }

        // Reaching this point with no selected entry requires selectedDay to be set already. Day
        // "d1" and plan "p7" give the id "d1:nutrition:p7", and with no plan the id is
        // "d1:nutrition:".
        val planId = PlanRepository.getCurrentPlan()?.documentId ?: ""

        val id = ("${selectedDay}:nutrition:${planId}")
        val nutrition = DayData.create(id)
        nutrition.dayWise.date = selectedDay
        nutrition.dayWise.type = "nutrition"
        nutrition.dayWise.groups = ArrayList()
        nutrition.dayWise.macro = Macros()
        nutrition.dayWise.planId = planId
        NutritionRepository.currentNutrition = nutrition
    }

    open fun saveSelectedEntry() {
        // Does nothing when there is no current entry. Otherwise the plan id is refreshed before
        // writing; an empty dayWiseId leads to saveNutrition, and any other value leads to
        // updateNutrition.
        NutritionRepository.currentNutrition?.let { result ->
            result.dayWise.planId = PlanRepository.getCurrentPlan()?.documentId ?: ""

            if (result.dayWiseId.isEmpty()) NutritionRepository.saveNutrition(result) else NutritionRepository.updateNutrition(result)
        }
    }

}
