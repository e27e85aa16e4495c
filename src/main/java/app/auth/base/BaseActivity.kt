/*
 * Supplies subclasses with a GettingStartedViewModel that Koin's viewModel delegate resolves
 * lazily, on top of BaseFragment.
 */
package app.auth.base

import app.zalretec.viewmodel.GettingStartedViewModel
import com.seltafen.base.core.BaseActivity as BaseFragment
import org.koin.androidx.viewmodel.ext.android.viewModel

abstract class BaseActivity : BaseFragment<GettingStartedViewModel>() {

    override val viewModel: GettingStartedViewModel by viewModel()
}
