/*
 * Runs ChefChiliUtils.syncUserReviews on a background thread with the listener given at
 * construction. Any exception from the sync propagates out of doInBackground.
 */
package cc.seltavik.com.chefchili.services;

import android.os.AsyncTask;

import cc.seltavik.com.chefchili.callback.ReviewListener;
import cc.seltavik.com.chefchili.utils.ChefChiliUtils;

public class ReviewSyncTask extends AsyncTask<Void,Void,Void> {

    private ReviewListener reviewCallback;

    public ReviewSyncTask(ReviewListener reviewCallback) {
        this.reviewCallback = reviewCallback;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        System.out.println("Syncing reviews");
        ChefChiliUtils.syncUserReviews(reviewCallback);
        return null;
    }

}
