/*
 * Abstract detail fragment over the activity-shared OnBoardingViewModel that looks up photo data
 * by index. After its view is initialized, it asks the view model to load if needed and then
 * subscribes to the onboarding data. Updates go to a private, stateless observer object, and both
 * system bars use ColorConstants.barColor.
 */
package app.ui.fragment

import android.view.View
import androidx.lifecycle.Observer
import app.core.base.BaseViewModelFragment
import app.data.Resource
import app.zalretec.onboarding.ColorConstants
import app.zalretec.viewmodel.OnBoardingViewModel
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

abstract class DetailFragment : BaseViewModelFragment<OnBoardingViewModel>() {
    override val viewModel: OnBoardingViewModel by sharedViewModel()

    fun getDetail(detailIndex: Int): OnBoardingViewModel.PhotoResourceData {
        return viewModel.getPhotoData(detailIndex)
    }

    override fun statusBarColor(): Int {
        return ColorConstants.barColor
    }

    override fun navigationBarColor(): Int {
        return ColorConstants.barColor
    }

    /**
     * super runs first so the base setup is done before any observer is registered.
     */
    override fun viewInitialization(view: View) {
        super.viewInitialization(view)
        initObservers()
    }

    private fun initObservers() {
        viewModel.loadIfNeeded()
        // Using this fragment as lifecycle owner ties the subscription to its lifecycle, and
        // LiveData hands over any value it already holds once the owner is active.
        viewModel.getBoardingDataLiveData().observe(this, Observer { DetailStateObserver.onChanged(it) })
    }

}


/**
 * One object serves every DetailFragment instance, which works because it keeps no state of its
 * own.
 */
private object DetailStateObserver : Observer<Resource<OnBoardingViewModel.OnBoardingDataList>> {
    override fun onChanged(resource: Resource<OnBoardingViewModel.OnBoardingDataList>) {
        if (resource.isSuccessful) {
            // Falls back to an empty list when no data came with the result; the value is not used
            resource.data ?: OnBoardingViewModel.OnBoardingDataList()
        }
    }
}
