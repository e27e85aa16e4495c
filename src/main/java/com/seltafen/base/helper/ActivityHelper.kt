package com.seltafen.base.helper

import android.app.Activity
import android.graphics.Rect
import android.view.View

/**
 * Watches an activity's content view and reports to the registered callbacks when the soft
 * keyboard opens or closes: it counts as open while more than a quarter of the window is covered.
 */
object ActivityHelper {
    val listener: ActivityHelper
        get() = this

    fun register(activity: Activity, callbacks: ActivityCallbacks) {
        val root = activity.findViewById<View>(android.R.id.content) ?: return
        var open = false
        root.viewTreeObserver.addOnGlobalLayoutListener {
            val visible = Rect().also { root.getWindowVisibleDisplayFrame(it) }
            val covered = root.rootView.height - visible.height()
            val nowOpen = covered > root.rootView.height / 4
            if (nowOpen != open) {
                open = nowOpen
                callbacks.onEditModeChanged(open)
            }
        }
    }
}
