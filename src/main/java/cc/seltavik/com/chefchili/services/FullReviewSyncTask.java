/*
 * Runs two syncs one after the other on a background thread: first the review history sync, which
 * reports to the listener given at construction, then the favourites sync with a null listener.
 */
package cc.seltavik.com.chefchili.services;

import android.os.AsyncTask;

import cc.seltavik.com.chefchili.callback.ReviewListener;
import cc.seltavik.com.chefchili.utils.ChefChiliUtils;

public class FullReviewSyncTask extends AsyncTask<Void,Void,Void> {

    private ReviewListener reviewCallback;

    public FullReviewSyncTask(ReviewListener reviewCallback) {
        this.reviewCallback = reviewCallback;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        System.out.println("Syncing reviews");
        try {
            ChefChiliUtils.syncReviewHistory(reviewCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The favourites sync has its own try block, so an exception from the review history sync
        // does not stop it.
        try {
            ChefChiliUtils.syncFavourites(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
