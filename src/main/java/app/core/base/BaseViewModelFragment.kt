/*
 * Base fragment with a view model: after viewInitialization it calls onPreparationFinished, and it
 * lets subclasses attach lifecycle observers to the fragment.
 */
package app.core.base

import android.os.Bundle
import android.view.View
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.ViewModel
import app.ui.base.ActivityUtils

abstract class BaseViewModelFragment<VM : ViewModel> : ActivityUtils() {

    abstract val viewModel: VM

    open fun onPreparationFinished(view: View) {}

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        onPreparationFinished(view)
    }

    fun addLifecycleObservers(observer: LifecycleObserver) {
        lifecycle.addObserver(observer)
    }

    fun removeLifecycleObservers(observer: LifecycleObserver) {
        lifecycle.removeObserver(observer)
    }
}
