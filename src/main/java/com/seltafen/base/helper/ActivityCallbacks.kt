package com.seltafen.base.helper

/**
 * Told by ActivityHelper when the soft keyboard of the activity it was registered with opens
 * (true) or closes (false).
 */
interface ActivityCallbacks {
    fun onEditModeChanged(isEditMode: Boolean)
}
