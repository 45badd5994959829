/*
 * Callback for a sync's start, success and failure, plus onFailure when nothing was scheduled.
 */
package cc.seltavik.com.chefchili.callback;

/**
 * Progress of the favourites (EduBank) sync. onFailure is called when the sync could not be
 * scheduled at all.
 */
public interface SyncListener {

    public void onSyncStarted();
    public void onSyncCompleted();
    public void onSyncFailed();
    public void onFailure();
}
