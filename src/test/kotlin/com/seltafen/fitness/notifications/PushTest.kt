// J36: a chat push received while signed in posts a notification whose tap opens HomeActivity's chat deep link.
package com.seltafen.fitness.notifications

import android.app.NotificationManager
import android.content.Context
import android.os.Bundle
import com.google.firebase.messaging.RemoteMessage
import com.seltafen.fitness.Host
import com.seltafen.fitness.ui.home.HomeActivity
import org.junit.After
import org.junit.Assert.assertEquals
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

    @Test
    fun chatPushOpensTheChat() {
        Host.signIn()
        val service = Robolectric.buildService(FitbudFirebaseMessagingService::class.java).create().get()
        service.onMessageReceived(RemoteMessage(Bundle().apply {
            putString("gcm.n.e", "1")
            putString("gcm.n.title", "Coach Maya")
            putString("gcm.n.body", "How did the squats go?")
            putString("deepLink", "fitbud://home/chat")
        }))
        val manager = shadowOf(RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        Host.waitFor { manager.allNotifications.isNotEmpty() }
        val notification = manager.allNotifications.single()
        assertEquals("How did the squats go?", shadowOf(notification).contentText)

        val tap = shadowOf(notification.contentIntent).savedIntent
        assertEquals("fitbud://home/chat", tap.dataString)
        val opens = RuntimeEnvironment.getApplication().packageManager.resolveActivity(tap, 0)!!.activityInfo.name
        assertEquals(HomeActivity::class.java.name, opens)
    }
}
