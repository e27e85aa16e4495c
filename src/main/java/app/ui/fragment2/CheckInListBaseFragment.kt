/*
 * Abstract fragment base that gives BaseViewModelFragment subclasses a CheckInListViewModel obtained
 * through Koin.
 */
package app.ui.fragment2

import app.checkin.compare.CheckInListViewModel
import app.core.base.BaseViewModelFragment
import app.core.viewmodel.BaseViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

abstract class CheckInListBaseFragment : BaseViewModelFragment<BaseViewModel>() {
    /**
     * The type is narrowed from the inherited one, and Koin creates the instance lazily when it is
     * first read.
     */
    override val viewModel: CheckInListViewModel by viewModel()

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
