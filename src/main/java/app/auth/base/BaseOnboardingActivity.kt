/*
 * Gives subclasses a StartViewModel resolved lazily by Koin's viewModel delegate, and its onCreate
 * only defers to BaseActivity.
 */
package app.auth.base

import android.os.Bundle
import androidx.annotation.CallSuper
import app.zalretec.viewmodel.StartViewModel
import com.seltafen.base.core.BaseActivity
import org.koin.androidx.viewmodel.ext.android.viewModel

abstract class BaseOnboardingActivity : BaseActivity<StartViewModel>() {

    override val viewModel: StartViewModel by viewModel()

    /**
     * CallSuper makes overrides of onCreate call this version.
     */
    @CallSuper
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }
}
