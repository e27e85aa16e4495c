/*
 * Lists the user's recorded reps for a workout's exercises and routes taps on them. The adapter is
 * created empty in onViewCreated. The base fragment fills it through onGetWorkoutUserRepsResponse.
 * Tapping a FinishCell ends the activity, and tapping an ExerciseHistoryCell opens the rep and
 * weight editor in the workout_details container.
 */
package com.seltafen.fitness.ui.workout.workoutdetailhome

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.seltafen.fitness.ui.workout.RepWeightEditFragment
import com.seltafen.fitness.ui.workout.exercisedetail.ExerciseDetailFragment
import com.seltafen.fitness.ui.workout.workoutdetailhome.adapter.WorkoutDetailUserRepsAdapter
import com.google.firebase.firestore.DocumentReference
import com.pdora.app.R
import app.adapter.item.Cell
import app.exercise.cell.ExerciseHistoryCell
import app.exercise.cell.FinishCell
import app.workout.exercise.ui.RepsBaseFragment
import com.seltafen.base.navigation.FragmentNavigator
import com.seltafen.base.core.BaseActivity

class WorkoutUserRepsFragment : RepsBaseFragment(),
    WorkoutDetailUserRepsAdapter.ButtonClickListener,
    View.OnClickListener, FragmentNavigator {

    /**
     * Set in onViewCreated, so onGetWorkoutUserRepsResponse must arrive after the view exists.
     */
    lateinit var rvAdapter: WorkoutDetailUserRepsAdapter

    companion object {
        fun newInstance() = WorkoutUserRepsFragment()
    }

    override fun onClick(view: View?) {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun getLayoutRes(): Int {
        return R.layout.fragment_workout_exercise_user_reps
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rvAdapter = WorkoutDetailUserRepsAdapter(emptyList(), this)
        requireView().findViewById<RecyclerView>(R.id.rvWorkoutDetail).apply {
            layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
            adapter = rvAdapter
        }
    }

    /**
     * The editor gets the week document path (an empty string when the view model has none), the
     * selected and workout indexes, the exercise path and the position. It replaces this screen
     * and is added to the back stack, so Back returns here.
     */
    private fun startEditDetails(exerciseRef: DocumentReference, ausPosition: Int) {
        navigateTo(
            requireActivity() as BaseActivity<*>,
            R.id.workout_details,
            fragment = RepWeightEditFragment.instance(
                viewModel.getWeekDocPath() ?: "",
                viewModel.getSelectedIndex(),
                viewModel.getWorkoutIndex(),
                exerciseRef.path,
                ausPosition
            ),
            addToBackStack = true,
            replace = true
        )
    }

    private fun startExerciseDetail(exerciseRef: DocumentReference) {
        navigateTo(
            requireActivity() as BaseActivity<*>,
            R.id.workout_details,
            fragment = ExerciseDetailFragment.newInstance(
                exerciseRef
            ), addToBackStack = true
        )
    }


    /**
     * Null cells and any other cell types are ignored.
     */
    override fun onCellClick(cell: Cell?) {
        if (cell is FinishCell) {
            activity?.finish()
        } else if (cell is ExerciseHistoryCell) {
            // The cell's sets value is passed as the position argument of the editor.
            startEditDetails(cell.exerciseRef, cell.sets)
        }
    }

    override fun onError(message: String) {
        showToast(message)
    }

    override fun onGetWorkoutUserRepsResponse(list: List<Cell>) {
        // Each response replaces the whole list shown.
        rvAdapter.updateList(list)
    }

}
