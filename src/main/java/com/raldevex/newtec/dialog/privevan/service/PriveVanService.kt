/*
 * Keeps the app in the foreground by posting an ongoing notification each time the service is
 * started, and it can't be bound. Each start command reads the intent extras twice: once to build
 * an optional tap action that opens a given class with its back stack, and once for the text to
 * show. The notification goes through a low-importance channel on API 26 and above. It reuses the
 * logo bitmap decoded in onCreate, which the platform runs before onStartCommand.
 */
package com.raldevex.newtec.dialog.privevan.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Bundle
import android.os.IBinder

import androidx.core.app.NotificationCompat
import androidx.core.app.TaskStackBuilder
import androidx.core.content.ContextCompat

import com.raldevex.newtec.dialog.privevan.R

class PriveVanService : Service() {

    /**
     * Decoded once in onCreate and reused for every notification. Because it is lateinit, reading
     * it before onCreate has run would throw.
     */
    private lateinit var appLogo: Bitmap

    /**
     * The id is fixed, so a repeated start replaces the same notification rather than adding
     * another one.
     */
    private val notificationId = 5873947

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onCreate() {
        super.onCreate()

        this.appLogo = BitmapFactory.decodeResource(this.resources, R.drawable.ic_launcher)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val notification = buildNotification(createContentIntent(intent?.extras), intent?.extras)

        // Called on every start command, so a later start with different extras updates the text
        // and tap target in place.
        startForeground(notificationId, notification)

        // On a sticky restart the intent is null, and the safe calls above then give empty text
        // and no tap action.
        return super.onStartCommand(intent, flags, startId)
    }

    private fun buildNotification(intent: PendingIntent?, extras: Bundle?): Notification {
        val notificationChannelId = ensureNotificationChannel()
        val notificationBuilder = NotificationCompat.Builder(this, notificationChannelId)

        if (intent != null) {
            notificationBuilder.setContentIntent(intent)
        }

        notificationBuilder.setLargeIcon(appLogo)
        notificationBuilder.setSmallIcon(R.drawable.ic_launcher)
        notificationBuilder.setContentTitle(getString(R.string.app_name))
        // Missing extras and a missing key both fall back to empty text, never null.
        notificationBuilder.setContentText(extras?.getString("com.raldevex.newtec.dialog.privevan.service.notification.contentText") ?: "")

        //
        // Android >= 26 to care about the backward compatibility
        //
        notificationBuilder.priority = NotificationCompat.PRIORITY_DEFAULT
        notificationBuilder.color = ContextCompat.getColor(this, R.color.default_button_bg_color)

        //
        // Android >= 21 to care about the backward compatibility
        //
        notificationBuilder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC)

        return notificationBuilder.build()
    }

    /**
     * Below API 26 nothing is created, and the id is simply passed to the builder. On newer
     * versions, recreating an existing channel keeps its importance.
     */
    private fun ensureNotificationChannel(): String {
        val notificationChannelId = "point_and_play_service"

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationChannelName = "Point&Play service"
            val notificationPriority = NotificationManager.IMPORTANCE_LOW

            val channel = NotificationChannel(notificationChannelId, notificationChannelName, notificationPriority)

            channel.enableLights(false)
            channel.setShowBadge(false)
            channel.enableVibration(false)
            channel.lockscreenVisibility = NotificationCompat.VISIBILITY_PUBLIC

            val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager

            notificationManager.createNotificationChannel(channel)
        }

        return notificationChannelId
    }

    private fun createContentIntent(extras: Bundle?): PendingIntent? {
        // The as? cast yields null when the extra is absent or isn't a Class, and null turns the
        // tap action off.
        val onClickOpenClass = extras?.getSerializable("onClickOpenClass") as? Class<*>

        return if (onClickOpenClass != null) {
            val intent = Intent(this, onClickOpenClass)

            // Every extra is forwarded to the opened screen, including onClickOpenClass and the
            // content text.
            intent.putExtras(extras)
            // CLEAR_TOP together with SINGLE_TOP reuses an existing instance at the top instead of
            // stacking a second copy.
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            // With request code 0 and FLAG_UPDATE_CURRENT, each new start overwrites the extras of
            // the same pending intent.
            val resultPendingIntent = TaskStackBuilder.create(this).run {
                // Add the intent, which inflates the back stack
                addNextIntentWithParentStack(intent)
                // Get the PendingIntent containing the entire back stack
                getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT)
            }

            resultPendingIntent
        } else {
            null
        }
    }
}
