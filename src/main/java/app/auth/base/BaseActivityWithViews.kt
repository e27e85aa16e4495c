/*
 * Gives subclasses an OnBoardingViewModel resolved lazily through Koin's viewModel delegate, and
 * adds nothing else to BaseActivity.
 */
package app.auth.base

import android.os.Bundle
import androidx.annotation.CallSuper
import app.zalretec.viewmodel.OnBoardingViewModel
import com.seltafen.base.core.BaseActivity
import org.koin.androidx.viewmodel.ext.android.viewModel

abstract class BaseActivityWithViews : BaseActivity<OnBoardingViewModel>() {

    override val viewModel: OnBoardingViewModel by viewModel()

    /**
     * CallSuper makes any subclass that overrides onCreate call this version.
     */
    @CallSuper
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }
}
