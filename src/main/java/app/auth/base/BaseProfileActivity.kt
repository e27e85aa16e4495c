/*
 * Drives a profile screen from OnBoardingViewModel and hands the results to three abstract hooks
 * that subclasses implement. onCreate shows loading first and then observes user details and
 * onboarding data, with this fragment as the lifecycle owner. A blocked user ends handling through
 * onUserBlocked. Any other user-details update asks the view model to load if needed. A successful
 * onboarding update reaches showProfile.
 */
package app.auth.base

import android.os.Bundle
import androidx.lifecycle.Observer
import app.zalretec.viewmodel.OnBoardingViewModel
import app.data.Resource
import app.sync.model.TrainerInfo
import app.sync.model.UserSession
import com.seltafen.base.core.BaseActivity
import org.koin.androidx.viewmodel.ext.android.viewModel
import timber.log.Timber

abstract class BaseProfileActivity : BaseActivity<OnBoardingViewModel>() {
    override val viewModel: OnBoardingViewModel by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        observeViewModel()
    }

    /**
     * Observer that ignores every update.
     */
    private object NoOpObserver : Observer<Resource<TrainerInfo>> {
        override fun onChanged(t: Resource<TrainerInfo>?) {
            // do nothing
        }
    }

    private fun observeViewModel() {
        showLoading()
        // The no-op observer still registers this owner on questionnaireResult, and the safe call
        // skips registration when that LiveData is null.
        viewModel.questionnaireResult?.observe(this, NoOpObserver)
        viewModel.getUserDetailsLiveData().observe(this, object : Observer<Resource<UserSession?>> {
            override fun onChanged(t: Resource<UserSession?>) {
                if (t.isSuccessful) {
                    Timber.d("User Fetched")
                }
                // This check also runs for updates that are not successful, and the early return
                // keeps loadIfNeeded from running for a blocked user.
                if (t.data?.user?.blocked == true) {
                    onUserBlocked()
                    return
                }
                viewModel.loadIfNeeded()
            }
        })

        viewModel.getBoardingDataLiveData().observe(this, object : Observer<Resource<OnBoardingViewModel.OnBoardingDataList>> {
            override fun onChanged(it: Resource<OnBoardingViewModel.OnBoardingDataList>) {
                if (it.isSuccessful) {
                    // Missing data falls back to a default-constructed OnBoardingDataList, so
                    // showProfile never receives null.
                    showProfile(it.data ?: OnBoardingViewModel.OnBoardingDataList())
                }
            }

        })
    }

    abstract fun showLoading()

    abstract fun showProfile(onBoardingDataList: OnBoardingViewModel.OnBoardingDataList)

    abstract fun onUserBlocked()
}
