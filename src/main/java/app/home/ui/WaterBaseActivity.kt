/*
 * Base activity that gives its subclasses a WaterViewModel injected through Koin as their view
 * model.
 */
package app.home.ui

import com.seltafen.base.core.BaseActivity as BaseViewModelActivity
import com.seltafen.home.viewmodel.WaterViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

abstract class WaterBaseActivity : BaseViewModelActivity<WaterViewModel>() {
    override val viewModel: WaterViewModel by viewModel()
}
