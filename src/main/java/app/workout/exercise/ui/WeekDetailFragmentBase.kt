/*
 * Base fragment that loads a week's workout from a Firestore document path given in its arguments
 * and passes the resulting cells to subclasses. The view model is shared with the host activity.
 * Loading and observation both begin in onPreparationFinished; successes go to
 * onGetWorkoutDetailResponse, and failures show a toast.
 */
package app.workout.exercise.ui

import android.view.View
import androidx.lifecycle.Observer
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.FirebaseFirestore
import app.adapter.item.Cell
import app.core.base.BaseViewModelFragment
import app.data.Resource
import app.exercise.detail2.WorkoutDetailViewModel
import app.util.showShortToast
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

abstract class WeekDetailFragmentBase : BaseViewModelFragment<WorkoutDetailViewModel>() {
    override val viewModel: WorkoutDetailViewModel by sharedViewModel()
    private val firestore : FirebaseFirestore by inject()
    abstract fun onGetWorkoutDetailResponse(responseList: List<Cell>)
    abstract fun onError(error: String)
    protected var isCardio = false

    private fun observeDataChange() {
        val weekDocPath: DocumentReference =
            firestore.document(requireArguments().getString("weekDocReference")!!)
        // isCardio is read here, so subclasses must set it before onPreparationFinished runs.
        viewModel.loadWorkout(weekDocPath,isCardio)
        viewModel.workoutLiveData.observe(viewLifecycleOwner, Observer { resource ->
            when (resource) {
                is Resource.Success -> onGetWorkoutDetailResponse(resource.data)
                is Resource.Failure -> {
                    context?.showShortToast(resource.message)
                }
            }
        })
    }

    override fun onPreparationFinished(view: View) {
        super.onPreparationFinished(view)
        observeDataChange()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
