/*
 * Gives subclasses a SplashViewModel obtained lazily through Koin's viewModel delegate, and adds
 * nothing else to BaseActivity.
 */
package app.auth.base

import app.zalretec.viewmodel.SplashViewModel
import com.seltafen.base.core.BaseActivity
import org.koin.androidx.viewmodel.ext.android.viewModel

abstract class BasePasswordActivity : BaseActivity<SplashViewModel>() {
    override val viewModel: SplashViewModel by viewModel()
}
