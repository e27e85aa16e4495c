package com.seltafen.fitness.notifications

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.BitmapFactory
import android.net.Uri
import androidx.core.app.NotificationCompat
import com.seltafen.base.db.dao.UnreadNotificationDao
import com.seltafen.base.db.entities.UnreadNotification
import com.google.firebase.messaging.RemoteMessage
import com.pdora.app.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class NotificationHelper(
    val context: Context,
    val sharedPreferences: SharedPreferences,
    val unreadNotification: UnreadNotificationDao
) {
    private val notificationManager by lazy { context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager }

    private fun buildNotification(
        notificationModel: NotificationModel,
        channel: String
    ): Notification {
        val contentIntent = createContentIntent(notificationModel)
        val bigTextStyle =
            NotificationCompat.BigTextStyle().bigText(notificationModel.bigText)
        val notificationBuilder = NotificationCompat.Builder(context, channel)
        notificationBuilder.setContentTitle(notificationModel.title)
        notificationBuilder.setContentText(notificationModel.body)
        notificationBuilder.setContentIntent(contentIntent)
        notificationBuilder.setSmallIcon(R.mipmap.ic_notification)
        notificationBuilder.setLargeIcon(
            BitmapFactory.decodeResource(
                context.resources,
                R.mipmap.ic_launcher
            )
        )
        notificationBuilder.setColor(context.resources.getColor(R.color.fd_highlight))
        notificationBuilder.setStyle(bigTextStyle)
        notificationBuilder.setAutoCancel(true)
        notificationBuilder.setPriority(NotificationCompat.PRIORITY_HIGH)
        return notificationBuilder.build()
    }

    private fun createContentIntent(model: NotificationModel): PendingIntent {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(model.redirect))
        intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
    }

    private fun setUpCheckinNotification(model: NotificationModel) {
        CoroutineScope(Dispatchers.Default).launch {
            val channelCheckin = context.resources.getString(R.string.notification_channel_checkin)
            createChannel(channelCheckin)
            model.bigText = model.body
            notificationManager.notify(
                NOTIFICATION_ID_CHECKIN,
                buildNotification(model, channelCheckin)
            )
        }
    }

    private fun setupChatNotification(model: NotificationModel) {
        CoroutineScope(Dispatchers.Default).launch {
            val channelChat = context.resources.getString(R.string.notification_channel_chat)
            createChannel(channelChat)

            // The chat screen is already showing, so no notification is needed
            if (model.redirect == "fitbud://home/chat" && sharedPreferences.getBoolean(
                    "fragment_chat", false
                )
            ) {
                return@launch
            }

            val newMessages = withContext(CoroutineScope(Dispatchers.IO).coroutineContext) {
                var newMessages = getUnreadNotificationList(model)
                unreadNotification.insert(
                    UnreadNotification(
                        sender = model.title!!,
                        body = model.body!!
                    )
                )
                newMessages
            }

            // The earlier unread messages of this sender come first
            model.bigText = if (newMessages.isEmpty()) model.body else newMessages + "\n" + model.body
            notificationManager.notify(
                NOTIFICATION_ID_CHAT,
                buildNotification(model, channelChat)
            )
        }
    }

    fun createChannel(channelId: String): String {
        val channelName = channelId.replace("_", " ")
        val channel = NotificationChannel(
            channelId,
            channelName,
            NotificationManager.IMPORTANCE_HIGH
        )
        channel.setShowBadge(true)
        notificationManager.createNotificationChannel(channel)
        return channelId
    }

    fun toNotificationModel(data: RemoteMessage): NotificationModel {
        return NotificationModel(
            data.notification?.title,
            data.notification?.body, data.data["deepLink"]
        )
    }

    internal suspend fun getUnreadNotificationList(model: NotificationModel): String {
        return unreadNotification.getNotificationsBySender(model.title!!)
            .joinToString("\n") {
                it.body
            }
    }

    fun handleDeepLink(model: NotificationModel) {
        val redirect = model.redirect ?: return
        when (redirect) {
            "fitbud://home/chat" -> setupChatNotification(model)
            "fitbud://home/checkin" -> setUpCheckinNotification(model)
        }
    }

    companion object {
        const val NOTIFICATION_ID_CHAT = 1586
        const val NOTIFICATION_ID_CHECKIN = 1587
    }
}
