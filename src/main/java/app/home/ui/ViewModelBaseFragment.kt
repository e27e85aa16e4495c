/*
 * Activity base that gets a PackPurchaseViewModel through Koin's viewModel delegate, scoped to
 * this activity.
 */
package app.home.ui

import com.seltafen.base.core.BaseActivity
import com.seltafen.home.viewmodel.PackPurchaseViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

abstract class ViewModelBaseFragment : BaseActivity<PackPurchaseViewModel>() {
    override val viewModel: PackPurchaseViewModel by viewModel()

}
