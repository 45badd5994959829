/*
 * Passes the boot broadcast to ResetAlarmsService through JobIntentService, so the rescheduling
 * runs as background work rather than inside onReceive.
 */
package cc.seltavik.com.chefchili.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.JobIntentService;

/**
 * Alarms do not survive a restart: on BOOT_COMPLETED the stored reminders are rescheduled.
 */
public class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        JobIntentService.enqueueWork(context, ResetAlarmsService.class, 1005, intent);
    }
}
