/*
 * Abstract BaseViewModelFragment base whose type argument and Koin-provided view model are both
 * CheckInAggregateViewModel.
 */
package app.ui.fragment2

import app.checkin.compare.CheckInAggregateViewModel
import app.core.base.BaseViewModelFragment
import org.koin.androidx.viewmodel.ext.android.viewModel

abstract class CheckInAggregateBaseFragment
    : BaseViewModelFragment<CheckInAggregateViewModel>() {

    // The type matches the class's type argument, and Koin resolves the instance lazily the first
    // time it is read.
    override val viewModel: CheckInAggregateViewModel by viewModel()

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
