package app.home.ui

import app.module.core.base.BaseFragment
import com.seltafen.home.viewmodel.PackPurchaseViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

abstract class ViewModelBaseFragment : BaseFragment<PackPurchaseViewModel>() {
    override val viewModel: PackPurchaseViewModel by viewModel()

}
