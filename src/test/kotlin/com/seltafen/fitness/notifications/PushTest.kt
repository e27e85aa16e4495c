// A chat or check-in push received while signed in posts a notification whose tap opens HomeActivity's
// deep link; a tap that starts HomeActivity afresh lands on the chat screen.
package com.seltafen.fitness.notifications

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.os.Bundle
import com.google.firebase.messaging.RemoteMessage
import com.pdora.app.R
import com.seltafen.fitness.Host
import com.seltafen.fitness.chat.ChatFragment
import com.seltafen.fitness.ui.home.HomeActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PushTest {

    @After
    fun tearDown() = Host.stop()

    /**
     * Builds the messaging service the way Android would create it and hands it one message
     * assembled from a Bundle. It then waits for the notification, and single() fails the test if
     * more than one was posted.
     */
    private fun push(body: String, deepLink: String): Notification {
        val service = Robolectric.buildService(FitbudFirebaseMessagingService::class.java).create().get()
        service.onMessageReceived(RemoteMessage(Bundle().apply {
            putString("gcm.n.e", "1")
            putString("gcm.n.title", "Coach Maya")
            putString("gcm.n.body", body)
            // deepLink is a data field beside the notification keys; the tests expect it to become
            // the data of the notification's tap intent.
            putString("deepLink", deepLink)
        }))
        val manager = shadowOf(RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        // The notification may be posted after onMessageReceived returns, so the manager is polled
        // rather than read at once.
        Host.waitFor { manager.allNotifications.isNotEmpty() }
        return manager.allNotifications.single()
    }

    @Test
    fun chatPushOpensTheChat() {
        Host.signIn()
        val notification = push("How did the squats go?", "fitbud://home/chat")
        assertEquals("How did the squats go?", shadowOf(notification).contentText)

        // savedIntent is the intent the notification's PendingIntent would fire when tapped.
        val tap = shadowOf(notification.contentIntent).savedIntent
        assertEquals("fitbud://home/chat", tap.dataString)
        val opens = RuntimeEnvironment.getApplication().packageManager.resolveActivity(tap, 0)!!.activityInfo.name
        assertEquals(HomeActivity::class.java.name, opens)

        // Starting HomeActivity directly with the tap intent stands for a launch from the
        // notification while the app is not running.
        val home = Robolectric.buildActivity(HomeActivity::class.java, tap).setup().get()
        Host.waitFor { home.supportFragmentManager.findFragmentById(R.id.fl_content) is ChatFragment }
        // Idling and checking again ensures no later main-thread work replaces the chat fragment.
        Host.idle()
        assertTrue(home.supportFragmentManager.findFragmentById(R.id.fl_content) is ChatFragment)
    }

    @Test
    fun checkInPushIsPostedOnTheCheckInChannel() {
        Host.signIn()
        val notification = push("Your weekly check-in is due", "fitbud://home/checkin")
        assertEquals("Your weekly check-in is due", shadowOf(notification).contentText)
        // The check-in push must use the channel named by this string resource.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.notification_channel_checkin), notification.channelId)
        assertEquals("fitbud://home/checkin", shadowOf(notification.contentIntent).savedIntent.dataString)
    }
}
