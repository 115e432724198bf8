/*
 * Starts the notification service once and expects exactly one posted notification titled with the
 * app name. The service should then have stopped itself.
 */
package branonix.disco.colorflash.branonix.notifications;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;

import com.discolights.colorlightsflashing.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotificationSchedulerTest {
    @Test public void startPostsNotificationAndStops() {
        NotificationScheduler service = Robolectric.buildService(NotificationScheduler.class)
                .create().startCommand(0, 1).get();
        List<Notification> posted = shadowOf(service.getSystemService(NotificationManager.class)).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals(service.getString(R.string.app_name), posted.get(0).extras.getString(Notification.EXTRA_TITLE));
        // Checked as soon as startCommand returns, so stopSelf must already have been called
        // within the start command.
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
