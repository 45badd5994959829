package cc.seltavik.com.chefchili.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

    @Test
    public void dailyNotificationPostsOnItsChannelWithProgressAndIsCancelled() {
        Context app = RuntimeEnvironment.getApplication();
        ChefChiliUtils.showDailyNotification(app, "Half way", 42, 40);
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        ShadowNotificationManager nm = shadowOf(manager);
        Notification n = nm.getNotification(42);
        assertNotNull(manager.getNotificationChannel(n.getChannelId()));
        assertEquals("Half way", String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)));
        assertEquals(40, n.extras.getInt(Notification.EXTRA_PROGRESS));
        assertEquals(100, n.extras.getInt(Notification.EXTRA_PROGRESS_MAX));
        ChefChiliUtils.cancelNotification(app, 42);
        assertNull(nm.getNotification(42));
    }
}
