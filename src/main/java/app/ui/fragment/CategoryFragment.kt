/*
 * Abstract onboarding fragment that reads and writes string lists by key and looks up category
 * entries by index, all through the OnBoardingViewModel shared across the host activity. Both
 * system bars use ColorConstants.barColor.
 */
package app.ui.fragment

import app.core.base.BaseViewModelFragment
import app.zalretec.onboarding.ColorConstants
import app.zalretec.viewmodel.OnBoardingViewModel
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

abstract class CategoryFragment : BaseViewModelFragment<OnBoardingViewModel>() {
    override val viewModel: OnBoardingViewModel by sharedViewModel()

    /**
     * The key, null included, goes straight to getStringList, so getNames and updateNames only
     * line up when given the same key.
     */
    protected fun getNames(key: String?): ArrayList<String> {
        return viewModel.getStringList(key)
    }

    fun getCategory(index: Int): OnBoardingViewModel.OnBoardingDataModel {
        return viewModel.getQuestionWithAnswers(index)
    }

    override fun statusBarColor(): Int {
        return ColorConstants.barColor
    }

    override fun navigationBarColor(): Int {
        return ColorConstants.barColor
    }

    protected fun updateNames(namesList: ArrayList<String>, key: String?) {
        viewModel.saveList(namesList,key)
    }
}
