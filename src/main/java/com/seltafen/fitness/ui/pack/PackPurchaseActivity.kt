package com.seltafen.fitness.ui.pack

import android.content.Intent
import android.os.Bundle
import android.view.View
import app.ui.base.ActivityUtils
import com.seltafen.base.core.BaseActivity
import app.core.base.BaseViewModelFragment
import com.seltafen.base.navigation.FragmentNavigator
import app.data.EventObserver
import app.home.ui.ViewModelBaseFragment
import com.seltafen.fitness.ui.pack.list.PackListFragment
import com.pdora.app.R

class PackPurchaseActivity : ViewModelBaseFragment(), FragmentNavigator {
  override fun getLayoutRes(): Int {
    return R.layout.activity_pack_purchase
  }

  private fun observeLoading() {
    viewModel.loadingEvent.observe(this, EventObserver { showLoading(it) })
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    startWithClearBackStack(this, R.id.container, PackListFragment.create())
    observeLoading()
  }

  override fun addFragments(
      activity: BaseActivity<*>,
      newFragment: BaseViewModelFragment<*>,
      containerId: Int,
      addToBackStack: Boolean,
      animated: Boolean,
      replace: Boolean,
      withTransactionAllowingStateLoss: Boolean,
      sharedElement: View?,
      clearBackStack: Boolean
  ) {
    return super<FragmentNavigator>.addFragments(
        activity,
        newFragment,
        containerId,
        addToBackStack,
        animated,
        replace,
        withTransactionAllowingStateLoss,
        sharedElement,
        clearBackStack
    )
  }

  override fun startFragment(
      activity: BaseActivity<*>,
      containerId: Int,
      newFragment: ActivityUtils,
      addToBackStack: Boolean,
      replace: Boolean,
      withTransactionAllowingStateLoss: Boolean,
      enterAnimation: Int,
      exitAnimation: Int,
      popEnterAnimation: Int,
      popExitAnimation: Int
  ) {
    return super<FragmentNavigator>.startFragment(
        activity,
        containerId,
        newFragment,
        addToBackStack,
        replace,
        withTransactionAllowingStateLoss,
        enterAnimation,
        exitAnimation,
        popEnterAnimation,
        popExitAnimation
    )
  }

  override fun startWithClearBackStack(
      activity: BaseActivity<*>,
      containerId: Int,
      newFragment: ActivityUtils
  ) {
    super<FragmentNavigator>.startWithClearBackStack(
        activity,
        containerId,
        newFragment
    )
  }
}
