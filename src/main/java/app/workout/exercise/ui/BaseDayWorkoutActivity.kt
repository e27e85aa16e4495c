/*
 * Base activity that fills its activity-scoped view model from the launch intent's extras during
 * onCreate.
 */
package app.workout.exercise.ui

import android.os.Bundle
import com.seltafen.base.core.BaseActivity
import app.exercise.detail2.WorkoutDetailViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

abstract class BaseDayWorkoutActivity : BaseActivity<WorkoutDetailViewModel>() {
    override val viewModel: WorkoutDetailViewModel by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing extras fall back to empty ids and index 0
        intent.run {
            // Extras are applied after super.onCreate, so the day and workout ids and indexes are
            // set in the view model before a subclass's onCreate continues past its super call.
            viewModel.dayId = getStringExtra("dayId") ?: ""
            viewModel.workoutId = getStringExtra("workoutId") ?: ""
            viewModel.setSelectedIndex(getIntExtra("dayIndex", 0))
            viewModel.setWorkoutIndex(getIntExtra("workoutIndex", 0))
        }
    }
}
