/*
 * Supplies subclasses with a GettingStartedViewModel resolved lazily through Koin's viewModel
 * delegate and returned from getViewModel for the base class.
 */
package app.zalretec

import app.zalretec.viewmodel.GettingStartedViewModel
import app.core.base.BaseViewModelFragment
import org.koin.androidx.viewmodel.ext.android.viewModel

abstract class ViewModelFragment : BaseViewModelFragment<GettingStartedViewModel>() {

    private val gettingStartedViewModel by viewModel<GettingStartedViewModel>()

    override val viewModel: GettingStartedViewModel get() {
        return gettingStartedViewModel
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
