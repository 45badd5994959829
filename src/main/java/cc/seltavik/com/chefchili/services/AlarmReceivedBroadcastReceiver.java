/*
 * Turns a fired reminder alarm into a notification. It reads the request code, title and
 * description from the intent, makes sure the notification channel exists, and posts a
 * notification whose tap launches Splash.
 */
package cc.seltavik.com.chefchili.services;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import cc.seltavik.com.chefchili.activity.Splash;
import cc.seltavik.com.chefchili.utils.ChefChiliUtils;

/**
 * A reminder's alarm: shows its title and description (the extras ResetAlarmsService puts) as a
 * notification, under its request code, on the channel of showDailyNotification. A tap opens the
 * app.
 */
public class AlarmReceivedBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing extra gives 0, so reminders sent without a request code would all use
        // notification id 0.
        int requestCode = intent.getIntExtra("requestCode", 0);
        String description = intent.getStringExtra("description");
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The channel is created before the notification is built, because the notification is
        // posted to it.
        ChefChiliUtils.createNotificationChannel(context, manager);
        PendingIntent pi = PendingIntent.getActivity(context, requestCode, new Intent(context, Splash.class), 0);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, " chefchili_daily_notifications")
                .setSmallIcon(ChefChiliUtils.getNotificationIcon())
                .setContentTitle(intent.getStringExtra("title"))
                .setContentText(description)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(description))
                .setContentIntent(pi)
                .setAutoCancel(true);
        // Posting with an id already shown replaces that notification instead of adding a second
        // one.
        manager.notify(requestCode, builder.build());
    }
}
