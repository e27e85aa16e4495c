/*
 * Default-method interface that activities implement to check runtime permissions and to request
 * only the ones not yet granted. Both the all-granted check and the request path use
 * isPermissionGranted, so every decision reflects ContextCompat's current grant state. The outcome
 * of a request arrives later in the activity's own permission-result callback, tagged with the
 * given request code.
 */
package com.seltafen.base.utils

import android.content.pm.PackageManager
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

/**
 * Interface for checking and requesting permissions.
 * This interface provides default implementations for common permission-related operations.
 */
interface PermissionChecker {

    /**
     * Checks if a specific permission is granted for the given activity.
     *
     * @param activity The activity used to check the permission.
     * @param permission The permission to check.
     * @return true if the permission is granted, false otherwise.
     */
    fun isPermissionGranted(activity: AppCompatActivity, permission: String) =
        ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED

    /**
     * Checks if all permissions in the provided array are granted for the given activity.
     *
     * @param activity The activity used to check permissions.
     * @param permissions The array of permissions to check.
     * @return true if all permissions are granted, false otherwise.
     */
    fun allPermissionsGranted(activity: AppCompatActivity, permissions: Array<String>): Boolean {
        // Stops at the first denied permission. An empty array returns true.
        for (permission in permissions) {
            if (!isPermissionGranted(activity, permission)) {
                return false
            }
        }
        return true
    }

    /**
     * Requests missing permissions from the provided array for the given activity.
     *
     * @param activity The activity used to request permissions.
     * @param permissionsArray The array of permissions to check and request.
     * @param requestCode The request code passed in requestPermissions(Activity, String[], int).
     */
    fun requestMissingPermissions(
        activity: AppCompatActivity,
        permissionsArray: Array<String>,
        requestCode: Int
    ) {
        // Collects only the permissions still denied, in the caller's order. Duplicates in the
        // input array are kept.
        val permissions by lazy { ArrayList<String>() }
        for (permission in permissionsArray) {
            if (!isPermissionGranted(activity, permission)) {
                permissions.add(permission)
            }
        }
        // No request is made when everything is already granted or the input is empty, so no
        // result callback fires in that case.
        if (permissions.isNotEmpty()) {
            ActivityCompat.requestPermissions(activity, permissions.toTypedArray(), requestCode)
        }
    }
}
