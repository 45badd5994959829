/*
 * Four-step callback for a sync: started, completed or failed, plus onComplete for the skipped
 * case.
 */
package cc.seltavik.com.chefchili.callback;

/**
 * Progress of the cross-app and menu-feature syncs. onComplete is called when the sync is skipped
 * (checked less than a week ago, or offline).
 */
public interface SyncCallback {

    public void onSyncStarted();
    public void onSyncCompleted();
    public void onSyncFailed();
    public void onComplete();
}
