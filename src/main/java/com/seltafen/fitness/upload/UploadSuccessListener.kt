/*
 * Starts the storage upload of the named file once the ID token refresh succeeds; the token result
 * itself is not used.
 */
package com.seltafen.fitness.upload

import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.auth.GetTokenResult

internal class UploadSuccessListener(private val fileName: String) : OnSuccessListener<GetTokenResult> {
    override fun onSuccess(authResult: GetTokenResult?) {
        ImageUploadUtils.uploadByStorageRef(fileName)
    }

}
