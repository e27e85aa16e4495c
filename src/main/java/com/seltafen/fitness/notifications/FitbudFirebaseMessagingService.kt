/*
 * Handles Firebase Cloud Messaging pushes and token refreshes with Koin-injected SharedPreferences
 * and NotificationHelper; each incoming message becomes a NotificationModel and goes to
 * handleDeepLink only while the "user_log_in" preference is true, and is ignored otherwise.
 */
package com.seltafen.fitness.notifications

import android.content.SharedPreferences
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import org.koin.android.ext.android.inject

class FitbudFirebaseMessagingService : FirebaseMessagingService() {

    private val preferences by inject<SharedPreferences>()
    private val notificationHelper by inject<NotificationHelper>()

    private val isUserLoggedIn: Boolean
        get() = preferences.getBoolean("user_log_in", false)

    override fun onMessageReceived(message: RemoteMessage) {
        super.onMessageReceived(message)
        if (isUserLoggedIn) {
            notificationHelper.handleDeepLink(notificationHelper.toNotificationModel(message))
        }
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        // Writes only a true flag under "fcm_token", not the token string itself.
        preferences.edit().putBoolean("fcm_token", true).apply()
    }
}
