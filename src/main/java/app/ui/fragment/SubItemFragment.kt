/*
 * Abstract onboarding fragment that reads question data by index from the OnBoardingViewModel
 * shared across the activity and colors both system bars with ColorConstants.barColor.
 */
package app.ui.fragment

import app.core.base.BaseViewModelFragment
import app.zalretec.onboarding.ColorConstants
import app.zalretec.viewmodel.OnBoardingViewModel
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

abstract class SubItemFragment : BaseViewModelFragment<OnBoardingViewModel>() {
    override val viewModel: OnBoardingViewModel by sharedViewModel()

    /**
     * The return type is non-null, so callers of getSubItem need no null check, unlike callers of
     * VariantFragment.getVariant.
     */
    fun getSubItem(subItemIndex: Int): OnBoardingViewModel.OnBoardingDataModel {
        return viewModel.getQuestionData(subItemIndex)
    }

    override fun statusBarColor(): Int {
        return ColorConstants.barColor
    }

    override fun navigationBarColor(): Int {
        return ColorConstants.barColor
    }
}
