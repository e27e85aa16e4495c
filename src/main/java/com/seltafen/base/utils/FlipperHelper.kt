/*
 * Starts an AdapterViewFlipper on the bound owner's ON_RESUME and stops it on ON_PAUSE.
 */
package com.seltafen.base.utils

import android.widget.AdapterViewFlipper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.seltafen.ui.LifecycleBindable

class FlipperHelper : LifecycleBindable {
    private lateinit var flipper: AdapterViewFlipper

    override fun bindLifecycle(lifecycleOwner: LifecycleOwner) {
        super.bindLifecycle(lifecycleOwner)
    }

    override fun unbindLifecycle(lifecycleOwner: LifecycleOwner) {
        super.unbindLifecycle(lifecycleOwner)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun startFlipping() {
        // The isInitialized check makes lifecycle events before the flipper is set do nothing
        // instead of throwing.
        if (::flipper.isInitialized) flipper.startFlipping()
    }


    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun stopFlipping() {
        if (::flipper.isInitialized) flipper.stopFlipping()
    }
}
