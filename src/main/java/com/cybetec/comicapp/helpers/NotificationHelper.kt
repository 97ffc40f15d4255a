/*
 * Posts notifications through a lazily fetched system NotificationManager. On Android 8.0 and
 * later, notify first registers a high-importance channel with a fixed ID and name, with lights,
 * badge and public lock-screen visibility, so a notification built for that ID has a channel to
 * land in; older versions post directly.
 */
package com.cybetec.comicapp.helpers

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Color
import android.os.Build
import androidx.annotation.RequiresApi

class NotificationHelper(base: Context) : ContextWrapper(base) {

    /**
     * Fetched on first use, after the constructor has attached the base context.
     */
    private val notificationManager: NotificationManager by lazy {
        getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    }

    private val channelDefaultID = "my_channel_01"
    private val channelDefaultName = "Channel Important"

    @RequiresApi(Build.VERSION_CODES.O)
    private fun getChannel(): NotificationChannel {
        val channel = NotificationChannel(
            channelDefaultID,
            channelDefaultName,
            NotificationManager.IMPORTANCE_HIGH
        )
        channel.enableLights(true)
        channel.lightColor = Color.RED
        channel.setShowBadge(true)
        channel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
        notificationManager.createNotificationChannel(channel)

        return channel
    }

    fun notify(id: Int, notification: Notification) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(getChannel())
        }
        notificationManager.notify(id, notification)
    }
}
