/*
 * Fragment-side permission helper as a default-method interface. checkOrRequestPermission either
 * runs the caller's block at once when the permission is granted or asks for the permission
 * through the fragment. Grant checks read the fragment's context via requireContext, so they must
 * only be called while the fragment is attached, or they throw. The request result comes back to
 * the fragment's permission callback, not to the block, so callers must rerun their action there.
 */
package com.seltafen.base.utils

import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

/**
 * Interface for managing permissions within a specified fragment.
 * This interface provides default implementations for common permission-related operations.
 */
interface PermissionHandler {

    /**
     * Requests a specific permission for the given fragment.
     *
     * @param fragment The fragment in which permissions are managed.
     * @param permission The permission to be requested.
     * @param permissionRequestCode The request code passed in requestPermissions(Activity, String[], int).
     */
    fun requestPermission(fragment: Fragment, permission: String, permissionRequestCode: Int) {
        // Always asks for exactly one permission, wrapped in a single-element array, even if it is
        // already granted.
        fragment.requestPermissions(arrayOf(permission), permissionRequestCode)
    }

    /**
     * Checks if a specific permission is granted for the given fragment's context.
     *
     * @param fragment The fragment used to check the permission.
     * @param permission The permission to check.
     * @return true if the permission is granted, false otherwise.
     */
    fun isPermissionGranted(fragment: Fragment, permission: String): Boolean =
        ContextCompat.checkSelfPermission(fragment.requireContext(), permission) == PackageManager.PERMISSION_GRANTED

    /**
     * Runs [block] if the permission is granted; otherwise requests the permission.
     *
     * @param fragment The fragment in which permissions are managed.
     * @param permission The permission to check and request.
     * @param permissionRequestCode The request code passed in requestPermissions(Activity, String[], int).
     * @param block A lambda to execute when the permission is already granted.
     */
    fun checkOrRequestPermission(
        fragment: Fragment,
        permission: String,
        permissionRequestCode: Int,
        block: () -> Unit
    ) {
        // Checks the grant state first so that a granted permission never triggers a system
        // dialog.
        if (isPermissionGranted(
                fragment,
                permission
            )
        ) {
            block()
        } else {
            // The block is neither run nor queued here. It runs only on a later call once the
            // permission is granted.
            requestPermission(
                fragment,
                permission,
                permissionRequestCode
            )
        }
    }

    // The activity-side pair: whether every permission is granted, and asking for all of them.
    fun hasPermissions(activity: Activity, permissions: Array<out String>): Boolean =
        permissions.all { ContextCompat.checkSelfPermission(activity, it) == PackageManager.PERMISSION_GRANTED }

    fun askPermissions(activity: Activity, permissions: Array<out String>, permissionRequestCode: Int) {
        ActivityCompat.requestPermissions(activity, permissions, permissionRequestCode)
    }
}
