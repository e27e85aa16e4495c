package app.home.ui

import app.core.base.BaseViewModelActivity
import com.seltafen.home.viewmodel.WaterViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

abstract class WaterBaseActivity : BaseViewModelActivity<WaterViewModel>() {
    override val viewModel: WaterViewModel by viewModel()
}
