/*
 * Abstract onboarding fragment that reads question data by index from the OnBoardingViewModel
 * shared across the activity and colors both system bars with ColorConstants.barColor.
 */
package app.ui.fragment

import app.core.base.BaseViewModelFragment
import app.zalretec.onboarding.ColorConstants
import app.zalretec.viewmodel.OnBoardingViewModel
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

abstract class VariantFragment : BaseViewModelFragment<OnBoardingViewModel>() {
    override val viewModel: OnBoardingViewModel by sharedViewModel()

    /**
     * The nullable return type obliges callers to handle null, whatever getQuestionData itself
     * returns for variantIndex.
     */
    fun getVariant(variantIndex: Int): OnBoardingViewModel.OnBoardingDataModel? {
        return viewModel.getQuestionData(variantIndex)
    }

    override fun statusBarColor(): Int {
        return ColorConstants.barColor
    }

    override fun navigationBarColor(): Int {
        return ColorConstants.barColor
    }
}
