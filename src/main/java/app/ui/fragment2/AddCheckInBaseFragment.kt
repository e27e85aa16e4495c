/*
 * Abstract fragment base that gives BaseFragment2 subclasses an AddCheckInViewModel obtained
 * through Koin.
 */
package app.ui.fragment2

import app.checkin.compare.AddCheckInViewModel
import app.core.base.BaseViewModelFragment as BaseFragment2
import app.core.viewmodel.BaseViewModel as BaseViewModel2
import org.koin.androidx.viewmodel.ext.android.viewModel

abstract class AddCheckInBaseFragment : BaseFragment2<BaseViewModel2>() {
    /**
     * The type is narrowed from the inherited one, and Koin resolves it lazily on first access.
     */
    override val viewModel: AddCheckInViewModel by viewModel()

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
