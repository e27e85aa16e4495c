/*
 * Abstract onboarding fragment that fetches scale data by index from the activity-scoped
 * OnBoardingViewModel and gives both system bars ColorConstants.barColor.
 */
package app.ui.fragment

import app.core.base.BaseViewModelFragment
import app.zalretec.onboarding.ColorConstants
import app.zalretec.viewmodel.OnBoardingViewModel
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

abstract class RecordFragment : BaseViewModelFragment<OnBoardingViewModel>() {
    override val viewModel: OnBoardingViewModel by sharedViewModel()


    /**
     * recordIndex is forwarded unchecked, so any range handling is up to getScaleData.
     */
    fun getRecord(recordIndex: Int): OnBoardingViewModel.ScaleModel {
        return viewModel.getScaleData(recordIndex)
    }

    override fun statusBarColor(): Int {
        return ColorConstants.barColor
    }

    override fun navigationBarColor(): Int {
        return ColorConstants.barColor
    }


}
