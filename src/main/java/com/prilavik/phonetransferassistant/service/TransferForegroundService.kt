/*
 * Keeps the app running as a foreground service with an ongoing, low-priority notification. On
 * creation it first registers the notification channel, which is only needed on Android 8.0 and
 * later, and then promotes itself to the foreground. It cannot be bound and asks to be recreated
 * if the system kills it.
 */
package com.prilavik.phonetransferassistant.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import com.prilavik.phonetransferassistant.R

class TransferForegroundService : Service() {
    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        // The channel must exist before startForeground posts its notification, because on Android
        // 8.0 and later a notification needs a registered channel.
        createChannel()
        startForeground(
            NOTIFICATION_ID,
            buildNotification("资料迁移服务运行中")
        )
    }

    /**
     * START_STICKY asks the system to restart the service after the process is killed. On restart,
     * onCreate runs again and puts the notification back.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int = START_STICKY

    private fun buildNotification(text: String): Notification =
        NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_stat_transfer)
            .setContentTitle(getString(R.string.app_name))
            .setContentText(text)
            .setOngoing(true)
            .setPriority(NotificationCompat.PRIORITY_LOW)
            .build()

    private fun createChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                CHANNEL_ID,
                "资料迁移",
                NotificationManager.IMPORTANCE_LOW
            )
            getSystemService(NotificationManager::class.java)
                ?.createNotificationChannel(channel)
        }
    }

    companion object {
        private const val CHANNEL_ID = "transfer_channel"
        private const val NOTIFICATION_ID = 1001
    }
}
