/*
 * Turns a DownloadPackage into a queued download and records it in the shared prefs. Other
 * components can then match the finished download to its package and find where the files go.
 * Create it with any context and call startDownload once per package; each call overwrites the
 * values stored before.
 */
package cc.seltavik.com.chefchili.activity;

import android.content.Context;

import cc.seltavik.com.chefchili.dto.DownloadPackage;
import cc.seltavik.com.chefchili.utils.ChefChiliUtils;

/**
 * Starts a package download with DownloadManager and records it in "ccSharedPreference", where
 * DownloadCompleteReceiver, UnzipService and the download checks of ChefChiliUtils read it.
 */
public class PackageDownloader {

    private final Context context;

    public PackageDownloader(Context context) {
        this.context = context;
    }

    /**
     * Enqueues the package's file and records its download id, link, package number and dbPath,
     * the folder enqueueDownload saves into (the app's external files root), ending in "/".
     */
    public void startDownload(DownloadPackage downloadPackage) {
        // The returned id is kept both on the package object and in prefs under "downLoadId".
        long downloadId = ChefChiliUtils.enqueueDownload(context, downloadPackage.getUrl(),
                downloadPackage.getMessage(), downloadPackage.getFileName());
        downloadPackage.setDownloadId(downloadId);
        // Only one download is tracked at a time: a second startDownload replaces the first one's
        // id, link, path and package number.
        AppHelper.getPrefs(context).edit()
                .putLong("downLoadId", downloadId)
                .putString("url", downloadPackage.getUrl())
                .putString("dbPath", context.getExternalFilesDir(null).getAbsolutePath() + "/")
                .putInt("packageNumber", downloadPackage.getPackageNumber())
                .apply();
    }
}
