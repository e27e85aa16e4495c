/*
 * Abstract BaseViewModelFragment base whose type argument and view model are both
 * OverlayListViewModel, supplied by Koin.
 */
package app.ui.fragment2

import app.checkin.compare.OverlayListViewModel
import app.core.base.BaseViewModelFragment
import org.koin.androidx.viewmodel.ext.android.viewModel

abstract class OverlayListBaseFragment
    : BaseViewModelFragment<OverlayListViewModel>() {

    // Koin resolves this lazily on first access, so it is created only once something reads it.
    override val viewModel: OverlayListViewModel by viewModel()

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
