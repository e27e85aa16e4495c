package app.home.ui

import com.seltafen.base.core.BaseActivity as BaseFragment
import com.seltafen.home.viewmodel.PackPurchaseViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

abstract class ViewModelBaseFragment : BaseFragment<PackPurchaseViewModel>() {
    override val viewModel: PackPurchaseViewModel by viewModel()

}
