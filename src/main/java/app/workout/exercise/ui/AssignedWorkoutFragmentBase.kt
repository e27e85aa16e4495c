/*
 * Base fragment that passes the view model's exercise results to subclasses once view preparation
 * ends. The view model is scoped to this fragment, and observation starts in
 * onPreparationFinished. Successes reach onGetWorkoutAssignedResponse, while failures only show a
 * short toast.
 */
package app.workout.exercise.ui

import android.view.View
import androidx.lifecycle.Observer
import com.google.firebase.firestore.FirebaseFirestore
import app.adapter.item.Cell
import app.core.base.BaseViewModelFragment
import app.data.Resource
import app.exercise.detail2.WorkoutDetailViewModel
import app.util.ContextUtils.showShortToast
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

abstract class AssignedWorkoutFragmentBase : BaseViewModelFragment<WorkoutDetailViewModel>() {

    private val firestore: FirebaseFirestore by inject()
    abstract fun onError(error: String)
    abstract fun onGetWorkoutAssignedResponse(programData: List<Cell>)
    protected var isCardio = false

    override val viewModel: WorkoutDetailViewModel by viewModel()

    private fun observeDataChange() {
        // The observer is bound to viewLifecycleOwner, so it is dropped when the view is
        // destroyed; any other resource state falls through the when and is ignored.
        viewModel.exerciseLiveData.observe(viewLifecycleOwner, Observer { resource ->
            when (resource) {
                is Resource.Success -> onGetWorkoutAssignedResponse(resource.data)
                is Resource.Failure -> {
                    context?.let { showShortToast(it, resource.message) }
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
