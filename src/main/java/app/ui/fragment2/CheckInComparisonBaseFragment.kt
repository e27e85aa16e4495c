/*
 * Abstract BaseViewModelFragment base typed on BaseViewModel2 that exposes a more specific
 * CheckInComparisonViewModel obtained through Koin.
 */
package app.ui.fragment2

import app.checkin.compare.CheckInComparisonViewModel
import app.core.viewmodel.BaseViewModel as BaseViewModel2
import app.core.base.BaseViewModelFragment
import org.koin.androidx.viewmodel.ext.android.viewModel

abstract class CheckInComparisonBaseFragment
    : BaseViewModelFragment<BaseViewModel2>() {

    // The type is narrower than the BaseViewModel2 type argument, and Koin creates it lazily on
    // first access.
    override val viewModel: CheckInComparisonViewModel by viewModel()

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
