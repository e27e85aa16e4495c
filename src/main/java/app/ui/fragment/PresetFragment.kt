/*
 * Abstract onboarding fragment that reads question summaries by index from the OnBoardingViewModel
 * it shares with sibling fragments in the activity. It uses ColorConstants.barColor for both
 * system bars.
 */
package app.ui.fragment

import app.core.base.BaseViewModelFragment
import app.zalretec.onboarding.ColorConstants
import app.zalretec.viewmodel.OnBoardingViewModel
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

abstract class PresetFragment : BaseViewModelFragment<OnBoardingViewModel>() {
    override val viewModel: OnBoardingViewModel by sharedViewModel()


    /**
     * Returns the summary form from getQuestionSummary, not the getQuestionData result that
     * SubItemFragment and VariantFragment use.
     */
    fun getPreset(presetIndex: Int): OnBoardingViewModel.OnBoardingDataModel {
        return viewModel.getQuestionSummary(presetIndex)
    }

    override fun statusBarColor(): Int {
        return ColorConstants.barColor
    }

    override fun navigationBarColor(): Int {
        return ColorConstants.barColor
    }
}
