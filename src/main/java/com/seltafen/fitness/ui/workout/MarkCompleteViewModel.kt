/*
 * Loads the chosen workout and day from a week and, once the user finishes, writes the session's
 * results into the shared day-wise record and saves it. getWeekWrap must run first, because its
 * switchMap sets the inherited workout and day fields that markWorkoutComplete later joins into
 * the workout id. Results go into the record held by WorkoutDayWiseRepository rather than into
 * this class, and the base class's saveState persists them. The nested factory builds the view
 * model from its application and preferences.
 */
package com.seltafen.fitness.ui.workout

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.core.prefs.AppPreferences
import app.sync.model.MealPlan
import app.repository.PlanRepository
import app.repository.WeekRepository
import app.repository.WorkoutDayWiseRepository
import app.res.ids.icons.WorkoutType
import com.google.firebase.Timestamp
import java.util.Date

class MarkCompleteViewModel constructor(
    app: Application,
    private val appPreference: AppPreferences
) : BaseWorkoutViewModel(app, appPreference) {

    private val weekWrapLiveData = MutableLiveData<MealPlan>()

    fun getWeekWrap(weekReference: String, dayIndex: Int, workoutIndex: Int): LiveData<MealPlan> {
        // Pass the week id and day index to pull the details for the selected day
        val weekWrap = Transformations.switchMap(WeekRepository.observe(weekReference)) {
            // A failed load leaves workout and day unchanged, and so does a workout index that
            // yields no workout.
            if (it.isSuccessful) {
                it.data?.getWorkout(dayIndex, workoutIndex)?.let { workout ->
                    this.workout = workout
                    day = it.data?.getDay(dayIndex)
                    //Initialize the day wise data
                    initDayWise(workout)
                }
            }
            // Every emission maps to this same field, so observers see only what is posted to
            // weekWrapLiveData.
            return@switchMap weekWrapLiveData
        }

        return weekWrap
    }

    fun markWorkoutComplete(
        duration: Int,
        feelingIndex: Int,
        completedExercise: Int,
        cals: Int?,
        min_hr: Int?,
        max_hr: Int?,
        avg_hr: Int?,
        type: String
    ) {
        // If no record is held, each safe call below is skipped, yet saveState still runs.
        val dayWiseData = WorkoutDayWiseRepository.dayWiseWrap

        dayWiseData?.workoutDayWise?.duration = duration
        dayWiseData?.workoutDayWise?.feedback = feelingIndex
        dayWiseData?.workoutDayWise?.exCount = completedExercise
        dayWiseData?.workoutDayWise?.completed = completedExercise
        // A null calorie or heart-rate value is stored as 0.
        dayWiseData?.workoutDayWise?.cals = cals ?: 0
        dayWiseData?.workoutDayWise?.min_hr = min_hr ?: 0
        dayWiseData?.workoutDayWise?.max_hr = max_hr ?: 0
        dayWiseData?.workoutDayWise?.avg_hr = avg_hr ?: 0
        dayWiseData?.workoutDayWise?.is_complete = true
        dayWiseData?.workoutDayWise?.date = Timestamp(Date())
        // End time in seconds: start time plus duration, or now when no start time is set
        val startTime = dayWiseData?.workoutDayWise?.start_time
        val startInMs = if (startTime != null) {
            startTime.getSeconds() + duration
        } else {
            System.currentTimeMillis() / 1000
        }
        // For example, a start of 1000 s and a duration of 1800 give an end of 2800 s, stored as
        // 2,800,000 ms.
        dayWiseData?.workoutDayWise?.end_time = Timestamp(Date(startInMs * 1000))

        dayWiseData?.workoutDayWise?.type = type

        val planWrap = PlanRepository.getCurrentPlan()
        val planId = planWrap?.documentId ?: ""
        // Joins the day and workout ids with a colon; a missing day puts the text null before the
        // colon.
        dayWiseData?.workoutDayWise?.workoutId = "${day?.dailyId}:${workout?.id}"
        dayWiseData?.workoutDayWise?.plan_id = planId

        saveState()
    }

    class PrefViewModelFactory(
        private val mApplication: Application,
        private val appPreference: AppPreferences
    ) :
        ViewModelProvider.Factory {

        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Returns this view model for whatever class is requested, through an unchecked cast.
            return MarkCompleteViewModel(mApplication, appPreference) as T
        }
    }

}
