/*
 * Supplies subclasses with a GettingStartedViewModel that Koin's viewModel delegate resolves
 * lazily, on top of com.seltafen.base.core.BaseActivity.
 */
package app.auth.base

import app.zalretec.viewmodel.GettingStartedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

abstract class BaseActivity : com.seltafen.base.core.BaseActivity<GettingStartedViewModel>() {

    override val viewModel: GettingStartedViewModel by viewModel()
}
