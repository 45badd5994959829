/*
 * Acts on DownloadManager's completion broadcast only when its id matches the one stored under
 * downLoadId and the download succeeded. PackageDownloader has to store downLoadId and
 * packageNumber in ccSharedPreference before the download ends, because that is the only link
 * between the two.
 */
package cc.seltavik.com.chefchili.services;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;

import androidx.core.app.JobIntentService;

/**
 * DownloadManager's completion broadcast: for the download PackageDownloader recorded, when it
 * succeeded, counts the image package as downloaded and queues UnzipService (job id 1004, as
 * UnzipService uses).
 */
public class DownloadCompleteReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        SharedPreferences prefs = context.getSharedPreferences("ccSharedPreference", Context.MODE_PRIVATE);
        // Broadcasts for other downloads carry other ids and are ignored. The id is compared
        // first, so DownloadManager is queried only for the matching download.
        if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) == prefs.getLong("downLoadId", 0)
                && isSuccessful(context, prefs.getLong("downLoadId", 0))) {
            // packageNumber defaults to 1 when nothing was stored.
            int packageNumber = prefs.getInt("packageNumber", 1);
            // Package 0, the recipe image zip, is not one of the 18 image packages.
            if (packageNumber > 0) {
                // Adds one to the count and marks the package; for example, package 7 sets
                // imagePackage7 to true.
                prefs.edit().putInt("ImagePackagesDownloadedCount", prefs.getInt("ImagePackagesDownloadedCount", 0) + 1)
                        .putBoolean("imagePackage" + packageNumber, true).apply();
            }
            JobIntentService.enqueueWork(context, UnzipService.class, 1004, new Intent());
        }
    }

    /** DownloadManager sends the broadcast for failed downloads too: only a successful one counts. */
    private static boolean isSuccessful(Context context, long downloadId) {
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        try (Cursor c = downloadManager.query(new DownloadManager.Query().setFilterById(downloadId))) {
            // When no row matches the id, the download counts as failed.
            return c.moveToFirst() && c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL;
        }
    }
}
