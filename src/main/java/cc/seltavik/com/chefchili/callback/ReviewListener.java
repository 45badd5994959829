/*
 * Callback for the start, success and failure of a background sync.
 */
package cc.seltavik.com.chefchili.callback;

/**
 * Progress of a review, review-history or favourite sync.
 */
public interface ReviewListener {

    public void onSyncStarted();
    public void onSyncCompleted();
    public void onSyncFailed();
}
