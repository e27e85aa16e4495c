/*
 * Base of the home day pages: each page has its own WeekProgressViewModel and receives the app's
 * events (AppEventBus) while it is started.
 */
package app.home.ui

import app.core.base.BaseViewModelFragment
import app.data.AppEventBus
import com.seltafen.home.viewmodel.WeekProgressViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

abstract class EventBusFragment : BaseViewModelFragment<WeekProgressViewModel>() {

    override val viewModel: WeekProgressViewModel by viewModel()

    override fun onStart() {
        super.onStart()
        AppEventBus.registerSubscriber(this)
    }

    override fun onStop() {
        AppEventBus.unregisterSubscriber(this)
        super.onStop()
    }
}
