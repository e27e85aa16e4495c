/*
 * Provides a success callback that sets the "fcm_token" shared-preferences flag to false.
 */
package app.repository

import com.google.android.gms.tasks.OnSuccessListener

object FcmTokenClearListener : OnSuccessListener<Void?> {
    override fun onSuccess(v: Void?) {
        UserRepository.preferences.sharedPreferences.edit().putBoolean("fcm_token", false).apply()
    }
}
