/*
 * An abstract fragment base that gets ProgressLandingViewModel from Koin's sharedViewModel, scoped
 * to the host activity, so step fragments in the same activity work on one shared instance.
 */
package app.workout.step

import app.core.base.BaseViewModelFragment
import app.progress.viewmodel.ProgressLandingViewModel
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

abstract class BaseStepFragment : BaseViewModelFragment<ProgressLandingViewModel>() {

    private val mViewModel: ProgressLandingViewModel by sharedViewModel()

    override val viewModel: ProgressLandingViewModel get() {
        return mViewModel
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
