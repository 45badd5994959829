/*
 * Syncs this app's cross-app detail record with Firebase at most about once a week. enqueueSync
 * queues the job and stores the callback, app name and context in static fields that the job's
 * task reads later. onHandleWork only starts that task on the shared thread pool. The task calls
 * the callback's onComplete itself when a week has not passed or there is no network; otherwise it
 * hands the callback, the download items and a preferences editor to ChefChiliUtils.syncAppDetail.
 */
package cc.seltavik.com.chefchili.services;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.format.DateUtils;

import androidx.core.app.JobIntentService;

import cc.seltavik.com.chefchili.activity.AppHelper;
import cc.seltavik.com.chefchili.application.GlobalApplication;
import cc.seltavik.com.chefchili.callback.SyncCallback;
import cc.seltavik.com.chefchili.dto.DownloadItem;
import cc.seltavik.com.chefchili.utils.ChefChiliUtils;

import java.util.List;

public class SyncCrossAppFirebaseService extends JobIntentService {

    /**
     * Static so the values set in enqueueSync reach the service instance the system creates. A
     * later enqueueSync overwrites them, also for a job still waiting to run.
     */
    private static SyncCallback callback;
    private static String appName;
    private static Context context;

    public static void enqueueSync(Context workContext, Intent work, String name, SyncCallback syncCallback){
        // 10088 is this service's job id; JobIntentService expects the same id for every enqueue
        // of one service class.
        JobIntentService.enqueueWork(workContext, SyncCrossAppFirebaseService.class, 10088, work);
        callback = syncCallback;
        appName = name;
        context = workContext;
    }

    @Override
    protected void onHandleWork(Intent intent) {

        // onHandleWork returns right after starting the task, so the job can end while the sync is
        // still running on the pool.
        new CrossAppSyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private class CrossAppSyncTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {

            try {
                // -1 means no check time was ever stored.
                long lastCheckTime = AppHelper.getPrefs(context)
                        .getLong("sp_cross_app_last_check_time", -1);

                //Syncs only if no last check time is stored or the last check is at least a week old
                if (lastCheckTime == -1 || System.currentTimeMillis() >= lastCheckTime + DateUtils.WEEK_IN_MILLIS) {

                    // Reached, for example, when the last check was 8 days ago; with 6 days the
                    // outer else calls onComplete instead. Without a connection the callback also
                    // gets onComplete, so the caller still hears back.
                    if (ChefChiliUtils.checkNetworkConnected(context, false, null)) {

                        List<DownloadItem> downloadItems = GlobalApplication.getInstance().getDownloadItems();

                        //Syncing cross app data w/ firebase database
                        ChefChiliUtils.syncAppDetail(883, appName, downloadItems, AppHelper.getPrefsEditor(context), callback);

                    } else callback.onComplete();
                } else callback.onComplete();
            } catch (Exception exp) {
                // On this path, including an exception thrown by the callback itself, the error is
                // only printed and onComplete is not called.
                exp.printStackTrace();
            }

            return null;
        }
    }

}
