/*
 * Checks that reminder alarms are restored: alarms stored in AlarmDatabase are re-registered with
 * AlarmManager by ResetAlarmsService's work when they lie in the future and deleted when past.
 * Broadcasting the saved intent then posts a notification whose id is the request code, and a
 * second test checks that BOOT_COMPLETED enqueues the service as job 1005.
 */
package cc.seltavik.com.chefchili.services;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.Calendar;
import java.util.List;

import cc.seltavik.com.chefchili.dbConnection.AlarmDatabase;
import cc.seltavik.com.chefchili.dto.ReminderAlarm;

@RunWith(RobolectricTestRunner.class)
public class ReminderTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Stores an alarm `days` from now at the current hour and minute, with seconds and
     * milliseconds zeroed so the returned time matches the trigger time exactly; a negative `days`
     * gives a past alarm.
     */
    private Calendar store(int code, int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        ReminderAlarm a = new ReminderAlarm();
        a.setRequestCode(code);
        a.setTitle("Bake " + code);
        a.setDescription("Preheat the oven");
        a.setRecipeIds("3|5");
        a.setYear(c.get(Calendar.YEAR));
        a.setMonth(c.get(Calendar.MONTH));
        a.setDay(c.get(Calendar.DAY_OF_MONTH));
        a.setHour(c.get(Calendar.HOUR_OF_DAY));
        a.setMinute(c.get(Calendar.MINUTE));
        AlarmDatabase.getInstance(app).insertAlarm(a);
        return c;
    }

    @Test
    public void futureAlarmIsRescheduledPastOneDeletedAndFiringShowsIt() {
        Calendar future = store(7, 2);
        store(8, -2);
        // Run directly so the rescheduling is done before the shadow AlarmManager is read.
        Robolectric.buildService(ResetAlarmsService.class).create().get().onHandleWork(new Intent());

        List<ScheduledAlarm> alarms = shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms();
        assertEquals(1, alarms.size());
        // Only code 7 remains scheduled, at the stored minute, and its intent carries the stored
        // fields as extras.
        assertEquals(future.getTimeInMillis(), alarms.get(0).triggerAtTime);
        Intent fired = shadowOf(alarms.get(0).operation).getSavedIntent();
        assertEquals(7, fired.getIntExtra("requestCode", 0));
        assertEquals("Bake 7", fired.getStringExtra("title"));
        assertEquals("3|5", fired.getStringExtra("recipeids"));
        // The past alarm 8 has been removed from the database as well.
        List<ReminderAlarm> left = AlarmDatabase.getInstance(app).getAlarms();
        assertEquals(1, left.size());
        assertEquals(7, left.get(0).getRequestCode());

        // Broadcasting the saved intent reaches the same receiver the alarm would; idling the
        // looper delivers it before the notification is read.
        app.sendBroadcast(fired);
        shadowOf(Looper.getMainLooper()).idle();
        Notification n = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(7);
        assertEquals("Bake 7", String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)));
        assertEquals("Preheat the oven", String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)));
    }

    @Test
    public void bootEnqueuesResetAlarmsService() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ResetAlarmsService.class.getName(),
                app.getSystemService(JobScheduler.class).getPendingJob(1005).getService().getClassName());
    }
}
