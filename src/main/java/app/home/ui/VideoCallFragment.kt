/*
 * Base of the session booking screen: shares BookSessionViewModel with the week pages, loads the
 * bookable weeks, and hands the subclass the weeks, the sessions used in the period and the result
 * of a booking or rescheduling.
 */
package app.home.ui

import android.view.View
import app.core.base.BaseViewModelFragment
import app.data.EventObserver
import app.data.Resource
import app.workout.model.WeekData
import com.seltafen.home.viewmodel.BookSessionViewModel
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

abstract class VideoCallFragment : BaseViewModelFragment<BookSessionViewModel>() {

    override val viewModel: BookSessionViewModel by sharedViewModel()

    abstract fun onIndexChanged(index: Int)

    abstract fun onItemsLoaded(items: List<WeekData>)

    abstract fun showResponseMessage(message: String, success: Boolean, code: Int)

    private fun showResult(result: Resource<*>, message: String?) {
        if (result is Resource.Failure) showResponseMessage(result.message, false, result.code ?: 0)
        else showResponseMessage(message.orEmpty(), true, 200)
    }

    override fun viewInitialization(view: View) {
        super.viewInitialization(view)
        viewModel.getLoadingState().observe(viewLifecycleOwner, EventObserver { showLoading(it.first) })
        viewModel.getWeekSlotsLiveData().observe(viewLifecycleOwner, EventObserver { onItemsLoaded(it) })
        viewModel.getWeekCountLiveData().observe(viewLifecycleOwner, EventObserver { onIndexChanged(it) })
        viewModel.getBookResultLiveData().observe(viewLifecycleOwner, {
            it?.getContentIfNotHandled()?.let { result -> showResult(result, result.data?.message) }
        })
        viewModel.getRescheduleResultLiveData().observe(viewLifecycleOwner, {
            it?.getContentIfNotHandled()?.let { result -> showResult(result, result.data?.message) }
        })
        viewModel.loadWeekSlots()
    }
}
