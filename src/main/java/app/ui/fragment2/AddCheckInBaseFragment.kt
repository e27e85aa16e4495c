/*
 * Abstract fragment base that gives BaseViewModelFragment subclasses an AddCheckInViewModel obtained
 * through Koin.
 */
package app.ui.fragment2

import app.checkin.compare.AddCheckInViewModel
import app.core.base.BaseViewModelFragment
import app.core.viewmodel.BaseViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

abstract class AddCheckInBaseFragment : BaseViewModelFragment<BaseViewModel>() {
    /**
     * The type is narrowed from the inherited one, and Koin resolves it lazily on first access.
     */
    override val viewModel: AddCheckInViewModel by viewModel()

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
