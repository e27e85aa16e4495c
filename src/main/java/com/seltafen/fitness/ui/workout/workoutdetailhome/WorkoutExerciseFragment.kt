/*
 * Lists the exercises of an assigned workout in a RecyclerView, filled by
 * onGetWorkoutAssignedResponse from the base class. It reuses WorkoutDetailAdapter and its
 * listener interfaces. A finish cell closes the activity, and an exercise cell places the exercise
 * detail screen in the workout_details container. Button clicks and tab selections are accepted
 * but ignored.
 */
package com.seltafen.fitness.ui.workout.workoutdetailhome

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.seltafen.fitness.ui.workout.exercisedetail.ExerciseDetailFragment
import com.seltafen.fitness.ui.workout.workoutdetailhome.adapter.WorkoutDetailAdapter
import com.seltafen.fitness.ui.workout.workoutdetailhome.adapter.delegate.OnTabSelectListener
import com.google.firebase.firestore.DocumentReference
import com.pdora.app.R
import app.adapter.item.Cell
import app.exercise.cell.ExerciseCell
import app.exercise.cell.FinishCell
import app.workout.exercise.ui.AssignedWorkoutFragmentBase
import com.seltafen.base.navigation.FragmentNavigator
import com.seltafen.base.core.BaseActivity
import kotlinx.android.synthetic.main.fragment_workout_exercise.*

class WorkoutExerciseFragment : AssignedWorkoutFragmentBase(),
    WorkoutDetailAdapter.ButtonClickListener,
    View.OnClickListener, FragmentNavigator,
    OnTabSelectListener {

    lateinit var rvAdapter: WorkoutDetailAdapter

    companion object {
        fun newInstance(): WorkoutExerciseFragment {
            return WorkoutExerciseFragment()
        }
    }

    override fun getLayoutRes(): Int
        = R.layout.fragment_workout_exercise

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The fragment is passed as both the cell click listener and the tab select listener,
        // whose tab callback is empty here.
        rvAdapter = WorkoutDetailAdapter(emptyList(), this, this)
        rvWorkoutDetail.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        rvWorkoutDetail.adapter = rvAdapter
    }

    override fun onGetWorkoutAssignedResponse(list: List<Cell>) {
       // Only the list is updated; there is no loader or start button to adjust on this screen.
       rvAdapter.updateList(list)
    }

    override fun onError(message: String) {
        showToast(message)
    }

    override fun onCellClick(cell: Cell?) {
        // A null cell or any other cell type is ignored.
        when (cell) {
            is FinishCell -> {
                activity?.finish()
            }
            is ExerciseCell -> startExerciseDetail(cell.ref)
        }
    }

    private fun startExerciseDetail(exerciseRef: DocumentReference) {
        // Uses addFragment rather than replaceFragment, so this fragment is not swapped out when
        // the detail screen opens.
        addFragment(
            requireActivity() as BaseActivity<*>,
            R.id.workout_details,
            ExerciseDetailFragment.newInstance(
                exerciseRef
            ),
            true
        )
    }

    // Needed for View.OnClickListener; no view in this fragment registers it, and it ignores every
    // click.
    override fun onClick(v: View?) {

    }

    // Tab changes from the adapter have no effect on this screen.
    override fun onTabSelected(position: Int) {

    }
}
