/*
 * Abstract onboarding fragment bound to the activity-scoped OnBoardingViewModel, so it sees the
 * same state as its sibling fragments. It adds only ColorConstants.barColor for the status and
 * navigation bars.
 */
package app.ui.fragment

import app.core.base.BaseViewModelFragment
import app.zalretec.onboarding.ColorConstants
import app.zalretec.viewmodel.OnBoardingViewModel
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

abstract class IndexFragment : BaseViewModelFragment<OnBoardingViewModel>() {
    override val viewModel: OnBoardingViewModel by sharedViewModel()

    fun onIndexChanged(position: Int) {
    }

    override fun statusBarColor(): Int {
        return ColorConstants.barColor
    }

    override fun navigationBarColor(): Int {
        return ColorConstants.barColor
    }
}
