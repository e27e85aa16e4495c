/*
 * An abstract BaseViewModelFragment that gets its ProgressGraphViewModel from Koin's viewModel
 * delegate, scoped to this fragment, and returns it through the viewModel override.
 */
package app.workout.activity

import app.core.base.BaseViewModelFragment
import app.progress.viewmodel.ProgressGraphViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

abstract class BaseViewModelActivity : BaseViewModelFragment<ProgressGraphViewModel>() {

    private val mViewModel: ProgressGraphViewModel by viewModel()

    override val viewModel get() = mViewModel

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
