/*
 * A service that can only be started: on each start command it makes sure the notification channel
 * exists on Android O and later, posts a single notification titled with the app's name, and then
 * stops that start.
 */
package branonix.disco.colorflash.branonix.notifications

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.os.Build
import android.os.IBinder

import com.discolights.colorlightsflashing.R

/**
 * Posts one notification with the app's name when the system starts it, then stops itself.
 */
class NotificationScheduler : Service() {

    /**
     * Returning null refuses binding, so the service can only be started.
     */
    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val manager = notificationManagerProvider()()
        val builder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists is harmless, so doing it on every start
            // is fine.
            manager.createNotificationChannel(NotificationChannel(CHANNEL, getString(R.string.app_name),
                    NotificationManager.IMPORTANCE_DEFAULT))
            Notification.Builder(this, CHANNEL)
        } else {
            @Suppress("DEPRECATION") Notification.Builder(this)
        }
        // The fixed id makes a repeated start replace the notification instead of adding another.
        manager.notify(NOTIFICATION_ID, builder.setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(R.string.notification_text))
                .build())
        // stopSelf(startId) stops only if no later start has arrived; START_NOT_STICKY stops the
        // system from restarting a killed service without a new intent.
        stopSelf(startId)
        return START_NOT_STICKY
    }

    companion object {
        private const val CHANNEL = "lights"
        private const val NOTIFICATION_ID = 1
    }
}
