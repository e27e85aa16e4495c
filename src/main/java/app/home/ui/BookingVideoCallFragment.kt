/*
 * Base screen that shows the user's next booking and lets subclasses react to loading, cancel
 * results and time-slot picks. The plan view model belongs to this fragment, while the booking
 * view model is shared with the host activity. The shared one can therefore carry cancel and
 * loading state from other screens. viewInitialization asks for the current booking and then
 * attaches observers. Every update is sent to one of the abstract hooks.
 */
package app.home.ui

import android.view.View
import app.core.base.BaseViewModelFragment
import app.data.EventObserver
import app.data.Resource
import app.sync.model.BookingRecord as Booking
import com.pdora.app.R.string as StringRes
import com.seltafen.home.viewmodel.BookSessionViewModel
import com.seltafen.home.viewmodel.CurrentPlanViewModel
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

abstract class BookingVideoCallFragment : BaseViewModelFragment<CurrentPlanViewModel>() {

    override val viewModel: CurrentPlanViewModel by viewModel()

    val bookingViewModel: BookSessionViewModel by sharedViewModel()

    // When set, an empty booking result is not reported as an error
    var hasUpcomingBooking = false

    abstract fun showBooking(booking: Booking)
    abstract fun showCancelMessage(message: String)
    abstract fun onTimeSlotSelected(slot: Int)
    abstract fun onError(message: String)

    private fun setupObservers() {

        // Only the second element of each emitted pair goes to showLoading.
        bookingViewModel.getLoadingState().observe(viewLifecycleOwner, EventObserver {
            showLoading(it.second)
        })

        // A Success with null data means there is no booking. It is reported only while
        // hasUpcomingBooking is false. Any other Resource state is ignored.
        viewModel.nextBooking.observe(viewLifecycleOwner, {
            if (it is Resource.Success)
                it.data?.let { booking ->
                    showBooking(booking)
                } ?: run {
                    if (!hasUpcomingBooking)
                        onError(getString(StringRes.noUpcomingBooking))
                }
            else if (it is Resource.Failure) {
                onError(it.message)
            }
        })

        viewModel.dotCount.observe(viewLifecycleOwner, EventObserver {
            onTimeSlotSelected(it)
        })

        // getContentIfNotHandled yields each cancel result once. A repeat or null event matches
        // neither branch and does nothing.
        bookingViewModel.getCancelResultLiveData().observe(viewLifecycleOwner, { event ->
            val it = event?.getContentIfNotHandled()
            if (it is Resource.Success)
                showCancelMessage(it.data.message)
            else if (it is Resource.Failure)
                onError(it.message)
        })
    }

    override fun viewInitialization(view: View) {
        super.viewInitialization(view)
        // The load starts before observers attach. LiveData hands its latest value to a newly
        // added observer, so a result that was already posted still arrives.
        viewModel.loadCurrentBooking()
        setupObservers()
    }

}
