/*
 * Returns a function that looks up the system notification service on the scheduler again each
 * time it is called.
 */
package branonix.disco.colorflash.branonix.notifications

import android.app.NotificationManager
import android.content.Context

typealias NotificationManagerProvider = () -> NotificationManager

internal fun NotificationScheduler.notificationManagerProvider(): NotificationManagerProvider =
    { getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager }
