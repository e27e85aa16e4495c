/*
 * Runs a foreground service that uploads the file named in its start intent and shows upload
 * progress in a notification. onStartCommand first shows a placeholder notification, then
 * refreshes the ID token and passes the file name to a success or failure listener, and either one
 * starts the upload. Progress arrives as NotificationUploadData events on the main thread through
 * the subscription made in onCreate. Each event replaces the notification, and an allProcessed
 * event stops the service.
 */
package com.seltafen.fitness.upload

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import app.data.AppEventBus
import app.data.NotificationUploadData
import com.seltafen.fitness.ui.home.HomeActivity
import com.google.firebase.auth.FirebaseAuth
import com.pdora.app.R
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Foreground service that uploads the file passed in its start intent.
 */
class UploadService : Service() {

    /**
     * The manager is fetched from the system on every access, and a null result throws instead of
     * silently dropping notifications.
     */
    private val notificationManager
        get() = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
                ?: throw RuntimeException("Could not access notification manager")

    /**
     * See: [android.app.Service.onBind]
     */
    override fun onBind(intent: Intent?): IBinder? = null

    /**
     * Create notification used for foreground process.
     *
     * @return Notification to be displayed for upload
     */
    private fun createForegroundNotification(): Notification {
        val notificationBuilder = NotificationCompat.Builder(this, "image_upload")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android O a notification needs a channel, so "image_upload" is created once
            // here and then reused by both the placeholder and the progress notifications.
            if (notificationManager.getNotificationChannel("image_upload") == null)
                notificationManager.createNotificationChannel(
                    NotificationChannel("image_upload",
                        getString(R.string.upload_notification_channel),
                        NotificationManager.IMPORTANCE_LOW)
                )

        }

        notificationBuilder.setSmallIcon(R.drawable.ic_chat)
        notificationBuilder.setAutoCancel(false)
        notificationBuilder.setOnlyAlertOnce(true)
        notificationBuilder.setContentTitle(getString(R.string.upload_overall_checking))
        return notificationBuilder.build()
    }


    private fun showUploadNotification(uploadData: NotificationUploadData) {
        val notificationBuilder = NotificationCompat.Builder(this, "image_upload")
        val workoutDetailPendingIntent = PendingIntent.getActivity(this,0,
            Intent(this, HomeActivity::class.java),0)

        notificationBuilder.setSmallIcon(R.drawable.ic_chat)
        notificationBuilder.setAutoCancel(true)
        notificationBuilder.setContentIntent(workoutDetailPendingIntent)
        notificationBuilder.setSmallIcon(R.mipmap.ic_notification)
        notificationBuilder.setColor(resources.getColor(R.color.fd_highlight))
        notificationBuilder.setContentTitle(uploadData.title)
        notificationBuilder.setContentText(uploadData.contentMsg)

        val notification = notificationBuilder.build()
        // While uploads remain, these flags keep the notification pinned; once all are processed
        // the service leaves the foreground and stops, yet the notification below is still posted.
        if(!uploadData.allProcessed) {
            notification.flags = notification.flags or Notification.FLAG_NO_CLEAR or Notification.FLAG_ONGOING_EVENT
        } else {
            notificationBuilder.setOngoing(false)
            // Passing false keeps the current notification on screen, so the notify call below can
            // replace it with a dismissible one.
            stopForeground(false)
            stopSelf()
        }

        // This uses the same id as startForeground, so each update replaces the foreground
        // notification instead of adding a second one.
        notificationManager.notify(2456, notification)
    }

    /**
     * Event bus subscriber for upload progress; updates the upload notification.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun notificationUpdateEvent(data: NotificationUploadData) {
        showUploadNotification(data)
    }

    /**
     * Create a event bus subscriber to receive upload notification data.
     *
     * See: [Service.onCreate]
     */
    override fun onCreate() {
        super.onCreate()
        AppEventBus.registerSubscriber(this)
    }

    /**
     * Unregister upload notification event subscriber on this service.
     *
     * See: [Service.onDestroy]
     */
    override fun onDestroy() {
        super.onDestroy()
        AppEventBus.unregisterSubscriber(this)
    }

    /**
     * Refreshes the signed-in user's ID token, then uploads the file named in the intent
     * whether or not the refresh succeeded.
     *
     * See: [Service.onStartCommand]
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // This runs before the file-name check, so every start, including one without a file name,
        // shows the placeholder notification.
        startForeground(2456, createForegroundNotification())

        val fileName = intent?.extras?.getString("fileToUpload")
        if(fileName != null){
            // The fallback after ?: runs only when no user is signed in, because otherwise the
            // listener chain returns a non-null task; the upload then starts through the failure
            // listener anyway.
            FirebaseAuth.getInstance().currentUser?.getIdToken(true)?.addOnSuccessListener(
                UploadSuccessListener(
                    fileName
                )
            )?.addOnFailureListener(
                UploadFailureListener(
                    fileName
                )
            ) ?: UploadFailureListener(fileName).onFailure(IllegalStateException("No signed-in user"))
        }

        // START_STICKY lets the system restart the service after it is killed, and a restart may
        // deliver a null intent, which skips the upload above.
        return Service.START_STICKY
    }

}
