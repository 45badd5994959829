/*
 * Re-registers stored reminder alarms with the system alarm service as queued background work.
 * onHandleWork reads every alarm row, rebuilds its date and time in a Calendar, and hands future
 * ones to scheduleAlarm. scheduleAlarm wraps the row's request code, title, description and recipe
 * ids in a broadcast intent for AlarmReceivedBroadcastReceiver.
 */
package cc.seltavik.com.chefchili.services;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.JobIntentService;

import cc.seltavik.com.chefchili.dbConnection.AlarmDatabase;
import cc.seltavik.com.chefchili.dto.ReminderAlarm;

import java.util.Calendar;
import java.util.List;

/**
 * Service that reschedules all the stored future alarms, if any, and removes the past ones from the database.
 */
public class ResetAlarmsService extends JobIntentService {

    /**
     * Scratch calendar, replaced with a fresh instance for each row so no field carries over from
     * the previous alarm.
     */
    private Calendar alarmCalendar;

    @Override
    protected void onHandleWork(Intent intent) {
        List<ReminderAlarm> alarmList = AlarmDatabase.getInstance(this).getAlarms();
        if (alarmList != null && !alarmList.isEmpty()) {
            for (int i = 0; i < alarmList.size(); i++) {
                // The calendar starts at the current instant, and each field from hour down to
                // millisecond and the whole date is then overwritten. The result therefore depends
                // only on the stored values. The stored month goes straight into Calendar.MONTH,
                // which counts January as 0.
                alarmCalendar = Calendar.getInstance();
                alarmCalendar.set(Calendar.HOUR_OF_DAY, alarmList.get(i).getHour());
                alarmCalendar.set(Calendar.MINUTE, alarmList.get(i).getMinute());
                alarmCalendar.set(Calendar.SECOND, 0);
                alarmCalendar.set(Calendar.MILLISECOND, 0);
                alarmCalendar.set(Calendar.YEAR, alarmList.get(i).getYear());
                alarmCalendar.set(Calendar.MONTH, alarmList.get(i).getMonth());
                alarmCalendar.set(Calendar.DAY_OF_MONTH, alarmList.get(i).getDay());
                try {
                    // A time equal to now still counts as future. For example, a row for 08:30
                    // today is scheduled when checked at 08:30 and deleted when checked at 08:31.
                    // An exception on one row is caught, so the loop goes on to the next row.
                    if (alarmCalendar.getTimeInMillis() >= Calendar.getInstance().getTimeInMillis())
                        scheduleAlarm(alarmCalendar, alarmList.get(i).getRequestCode(), this, alarmList.get(i).getTitle(), alarmList.get(i).getDescription(), alarmList.get(i).getRecipeIds());
                    else
                        AlarmDatabase.getInstance(this).deleteAlarm(alarmList.get(i).getRequestCode());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void scheduleAlarm(Calendar calendar, int requestCode, Context context, String title, String description, String reciepeids) {
        Intent intent = new Intent(this, AlarmReceivedBroadcastReceiver.class);
        intent.putExtra("requestCode", requestCode);
        intent.putExtra("title", title);
        intent.putExtra("recipeids", reciepeids);
        intent.putExtra("description", description);
        // The row's request code is also the PendingIntent request code. Rescheduling the same row
        // therefore matches an existing PendingIntent with the same receiver, and AlarmManager
        // replaces an alarm set with an equal PendingIntent instead of adding a second one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, requestCode, intent, 0);
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP uses wall-clock time and wakes the device, and set() lets the system defer
        // delivery to batch alarms on newer Android versions.
        alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
    }


}
