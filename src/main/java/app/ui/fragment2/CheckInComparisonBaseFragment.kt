/*
 * Abstract BaseViewModelFragment base typed on BaseViewModel that exposes a more specific
 * CheckInComparisonViewModel obtained through Koin.
 */
package app.ui.fragment2

import app.checkin.compare.CheckInComparisonViewModel
import app.core.viewmodel.BaseViewModel
import app.core.base.BaseViewModelFragment
import org.koin.androidx.viewmodel.ext.android.viewModel

abstract class CheckInComparisonBaseFragment
    : BaseViewModelFragment<BaseViewModel>() {

    // The type is narrower than the BaseViewModel type argument, and Koin creates it lazily on
    // first access.
    override val viewModel: CheckInComparisonViewModel by viewModel()

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
