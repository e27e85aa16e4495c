/*
 * Exposes one day's nutrition data and one week's meal plan as LiveData. Each is built by a
 * switchMap over a repository stream that copies successful results into a long-lived
 * MutableLiveData. The week load also records whether the chosen day has meals.
 */
package com.seltafen.fitness.nutrition

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import app.core.viewmodel.BaseViewModel
import app.sync.model.DayData
import app.sync.model.MealPlan
import app.repository.NutritionRepository
import app.repository.WeekRepository
import org.koin.core.KoinComponent

class PlannerViewModel(app: Application) : BaseViewModel(app), KoinComponent {
    val dayLiveData = MutableLiveData<DayData?>()
    val weekLiveData = MutableLiveData<MealPlan?>()
    /**
     * Only loadWeek updates this, and only on a successful emission, so it stays true until then.
     */
    var dayInWeek: Boolean = true

    fun loadDay(date: String): LiveData<DayData?> {
        // Each call builds a new switchMap. A failed emission leaves dayLiveData holding its
        // previous value, which is still returned.
        return Transformations.switchMap(NutritionRepository.observeDaywise(date)) {
            if (it.isSuccessful) dayLiveData.postValue(it.data)
            dayLiveData
        }
    }

    fun loadWeek(
        weekReference: String,
        dayIndex: Int,
    ): LiveData<MealPlan?> {
        // The dayIndex argument is captured, so every later emission of this stream is checked
        // against the same day.
        return Transformations.switchMap(WeekRepository.observe(weekReference)) {
            if (it.isSuccessful) {
                // false when no week was loaded
                dayInWeek = it.data?.hasMeals(dayIndex) ?: false
                weekLiveData.postValue(it.data)
            }
            weekLiveData
        }
    }
}
