package com.seltafen.ui

import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner

/**
 * Objects implementing this interface will be added as lifecycle observers to whatever owner is
 * passed to [bindLifecycle], and removed with [unbindLifecycle].
 */
interface LifecycleBindable : LifecycleObserver {
    fun bindLifecycle(lifecycleOwner: LifecycleOwner) {
        lifecycleOwner.lifecycle.addObserver(this)
    }

    fun unbindLifecycle(lifecycleOwner: LifecycleOwner) {
        lifecycleOwner.lifecycle.removeObserver(this)
    }
}
