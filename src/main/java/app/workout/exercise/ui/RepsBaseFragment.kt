/*
 * Base for fragments that show a workout summary: after the view is prepared it observes
 * summaryLiveData on the activity-shared WorkoutDetailViewModel, hands the cells of each Success
 * to onGetWorkoutUserRepsResponse and shows a toast for each Failure.
 */
package app.workout.exercise.ui

import android.view.View
import androidx.lifecycle.Observer
import app.adapter.item.Cell
import app.core.base.BaseViewModelFragment
import app.data.Resource
import app.exercise.detail2.WorkoutDetailViewModel
import app.util.ContextUtils
import com.google.firebase.firestore.FirebaseFirestore
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

abstract class RepsBaseFragment : BaseViewModelFragment<WorkoutDetailViewModel>() {

    override val viewModel: WorkoutDetailViewModel by sharedViewModel()

    protected var isCardio: Boolean = false

    private val firestore by inject<FirebaseFirestore>()

    abstract fun onGetWorkoutUserRepsResponse(list: List<Cell>)

    abstract fun onError(message: String)

    private fun observeDataChange() {
        // Tied to viewLifecycleOwner, so the observer is dropped when the view is destroyed, and a
        // new view registers a fresh one through onPreparationFinished.
        viewModel.summaryLiveData.observe(viewLifecycleOwner, object : Observer<Resource<List<Cell>>> {
            override fun onChanged(it: Resource<List<Cell>>) {
                when (it) {
                    is Resource.Success -> {
                        onGetWorkoutUserRepsResponse(it.data)
                    }
                    is Resource.Failure -> {
                        // A failure shows a toast only while a context is attached.
                        context?.let { context -> ContextUtils.showShortToast(context, it.message) }
                    }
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
