/*
 * Hands the application's cached edubank recipe list to ChefChiliUtils.saveFavouritesNonSync,
 * together with a listener and the app's name. enqueueSync queues the job and stores the listener
 * and the app_name string in static fields. onHandleWork starts a pool task that reads the recipes
 * and posts the save to the main thread 300 ms later.
 */
package cc.seltavik.com.chefchili.services;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import androidx.core.app.JobIntentService;

import cc.seltavik.com.chefchili.application.GlobalApplication;
import cc.seltavik.com.chefchili.callback.SyncListener;
import cc.seltavik.com.chefchili.dto.EdubankRecipe;
import cc.seltavik.com.chefchili.utils.ChefChiliUtils;

import com.seltavik.cc.pizzaRecipes.R;

import java.util.ArrayList;

public class SyncEdubankWithFirebaseService extends JobIntentService {

    private static SyncListener listener;
    private static String appName;

    public static void enqueueSync(Context workContext, Intent work, SyncListener callback){
        // 1008 is this service's job id. The static listener and name are set right after
        // enqueueing and are overwritten by each later call.
        JobIntentService.enqueueWork(workContext, SyncEdubankWithFirebaseService.class, 1008, work);
        listener = callback;
        appName = workContext.getResources().getString(R.string.app_name);
    }

    @Override
    protected void onHandleWork(Intent intent) {

        System.out.println("syncing edubank");
        new EdubankSyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private class EdubankSyncTask extends AsyncTask<Void, Void, Void> {

        /**
         * Stays null if reading from GlobalApplication throws, and the delayed save then receives
         * null.
         */
        ArrayList<EdubankRecipe> recipes;
        @Override
        protected Void doInBackground(Void... params) {

            try {
                recipes = (ArrayList<EdubankRecipe>) GlobalApplication.getInstance().getEdubankRecipes();
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                //Runs the sync on the main thread after a short delay
                new Handler (Looper.getMainLooper()) .postDelayed(() -> ChefChiliUtils.saveFavouritesNonSync(recipes, listener, appName), 300);
            }catch (Exception e){
                e.printStackTrace();
                // Only a failure while posting lands here. Errors inside the save itself happen
                // later on the main thread, outside this block.
                listener.onFailure();
            }
            // Printed once the save is scheduled, before it has run.
            System.out.println("synced edubank");
            return null;
        }

    }
}
