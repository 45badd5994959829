/*
 * Handles the finished read of the cross-app list. On success it walks the listed apps, stores
 * each other app, links it to the local download items whose names that app lists, and records the
 * check time. On failure it stores nothing. The callback gets either onSyncCompleted or
 * onSyncFailed, and onComplete always comes last.
 */
package cc.seltavik.com.chefchili.utils;

import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import cc.seltavik.com.chefchili.application.GlobalApplication;
import cc.seltavik.com.chefchili.callback.SyncCallback;
import cc.seltavik.com.chefchili.dto.AppDetail;
import cc.seltavik.com.chefchili.dto.DownloadItem;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import java.util.List;
import java.util.Map;

/**
 * Reads the cross-app list document (/app_detail/&lt;appId&gt;/mapping/app_list). Its field "apps" is a
 * list of maps, one per app of the family: app_id, app_name, package_name, icon_url and
 * item_names (the tags and ingredients that app also has). Each other app is stored with its
 * mappings to this app's download items (matched by name), the check time is recorded, and the
 * callback hears onSyncCompleted (onSyncFailed when the read failed), then onComplete.
 */
public class AppListSyncListener implements OnCompleteListener<DocumentSnapshot> {

    private final int appId;
    private final List<DownloadItem> downloadItemList;
    private final SyncCallback callback;
    private final SharedPreferences.Editor editor;

    /** appName and mFirestore are taken as syncAppDetail passes them; the list document holds all. */
    public AppListSyncListener(int appId, String appName, FirebaseFirestore mFirestore, List<DownloadItem> downloadItemList,
                               SyncCallback callback, SharedPreferences.Editor editor) {
        this.appId = appId;
        this.downloadItemList = downloadItemList;
        this.callback = callback;
        this.editor = editor;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onComplete(@NonNull Task<DocumentSnapshot> task) {
        if (task.isSuccessful()) {
            // A missing apps field gives null and is skipped, yet the check time is still recorded
            // and the sync counts as completed.
            List<Map<String, Object>> apps = (List<Map<String, Object>>) task.getResult().get("apps");
            if (apps != null) {
                for (Map<String, Object> app : apps) {
                    // String.valueOf makes a numeric or text app_id compare alike (the number 12
                    // and the text "12" both become "12"); a missing id becomes "null".
                    String id = String.valueOf(app.get("app_id"));
                    // This app itself is not listed as another app.
                    if (id.equals(String.valueOf(appId))) {
                        continue;
                    }
                    // Each app is inserted before its mappings. app_name, package_name and
                    // icon_url must hold strings, or the casts throw.
                    GlobalApplication.getDatabase().insertAppDetail(new AppDetail(id, (String) app.get("app_name"),
                            (String) app.get("package_name"), (String) app.get("icon_url")));
                    List<Object> itemNames = (List<Object>) app.get("item_names");
                    if (itemNames != null) {
                        for (DownloadItem item : downloadItemList) {
                            // Matching uses equals on the whole name, so a name differing in case
                            // or spacing creates no mapping.
                            if (itemNames.contains(item.getName())) {
                                GlobalApplication.getDatabase().insertAppMapping(id, item);
                            }
                        }
                    }
                }
            }
            // Recorded only after a successful read, so a failed read leaves the previous check
            // time unchanged.
            editor.putLong("sp_cross_app_last_check_time", System.currentTimeMillis()).apply();
            callback.onSyncCompleted();
        } else {
            callback.onSyncFailed();
        }
        // Runs after either branch, so onComplete always follows onSyncCompleted or onSyncFailed.
        callback.onComplete();
    }
}
