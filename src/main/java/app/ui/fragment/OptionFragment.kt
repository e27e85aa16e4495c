/*
 * Abstract onboarding fragment that exposes index-based getBmrData lookups from the
 * activity-scoped OnBoardingViewModel and paints both system bars with ColorConstants.barColor.
 */
package app.ui.fragment

import app.core.base.BaseViewModelFragment
import app.zalretec.onboarding.ColorConstants
import app.zalretec.viewmodel.OnBoardingViewModel
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

abstract class OptionFragment : BaseViewModelFragment<OnBoardingViewModel>() {
    override val viewModel: OnBoardingViewModel by sharedViewModel()

    /**
     * optionIndex is forwarded unchecked, so any out-of-range handling rests with the view model.
     */
    fun getOption(optionIndex: Int): OnBoardingViewModel.BmrDataModel {
        return viewModel.getBmrData(optionIndex)
    }

    override fun statusBarColor(): Int {
        return ColorConstants.barColor
    }

    override fun navigationBarColor(): Int {
        return ColorConstants.barColor
    }
}
