/*
 * Launch screen that either asks for an app language or starts the background syncs and opens
 * RecipeListActivity. The locale saved in the preferences decides the path. With none,
 * LanguageSelectDialog is shown and onCreate stops. With one, the locale is applied and the
 * cross-app sync is queued; for a signed-in user the review and favourite syncs follow, and then
 * the activity finishes. The callbacks only print progress. Each of onSyncStarted, onSyncCompleted
 * and onSyncFailed serves all three implemented interfaces, because their signatures match.
 */
package cc.seltavik.com.chefchili.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.seltavik.cc.pizzaRecipes.R;

import cc.seltavik.com.chefchili.callback.ReviewListener;
import cc.seltavik.com.chefchili.callback.SyncCallback;
import cc.seltavik.com.chefchili.callback.SyncListener;
import cc.seltavik.com.chefchili.fragments.LanguageSelectDialog;
import cc.seltavik.com.chefchili.services.FullReviewSyncTask;
import cc.seltavik.com.chefchili.services.ReviewSyncTask;
import cc.seltavik.com.chefchili.services.SyncCrossAppFirebaseService;
import cc.seltavik.com.chefchili.services.SyncEdubankWithFirebaseService;
import cc.seltavik.com.chefchili.utils.ChefChiliUtils;

/**
 * The launcher: asks for the language on a first run, sets going the start-up syncs and opens
 * the recipe list.
 */
public class Splash extends AppHelper implements SyncCallback, SyncListener, ReviewListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the language check, so it is set even when the dialog path returns early.
        ChefChiliUtils.splashShown = 1;
        String locale = getPrefs(this).getString("sp_selected_app_language_locale", null);
        // No language chosen yet: the dialog saves one and starts Splash again.
        if (locale == null) {
            LanguageSelectDialog dialog = new LanguageSelectDialog();
            Bundle arguments = new Bundle();
            arguments.putBoolean("is_from_splash", true);
            dialog.setArguments(arguments);
            // Dismissed with still no language saved (offline, say): the next launch asks again.
            dialog.setDismissListener(d -> {
                if (getPrefs(this).getString("sp_selected_app_language_locale", null) == null) {
                    finish();
                }
            });
            dialog.show(getFragmentManager(), "language_select");
            return;
        }
        // The locale is applied before any string is read or the list opens, so
        // getString(R.string.app_name) below and the next screen both use it.
        ChefChiliUtils.setAppLocale(getBaseContext(), locale);
        SyncCrossAppFirebaseService.enqueueSync(this, new Intent(), getString(R.string.app_name), this);
        // The review and favourite syncs run only for a signed-in user. The two review tasks run
        // side by side on the shared thread pool rather than one after the other.
        if (ChefChiliUtils.getCurrentUserId() != null) {
            new ReviewSyncTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            new FullReviewSyncTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            SyncEdubankWithFirebaseService.enqueueSync(this, new Intent(), this);
        }
        startActivity(new Intent(this, RecipeListActivity.class));
        // Finishing right after starting the list keeps Splash out of the back stack, so Back from
        // the list does not return here.
        finish();
    }

    @Override
    public void onSyncStarted() {
        System.out.println("Splash: sync started");
    }

    @Override
    public void onSyncCompleted() {
        System.out.println("Splash: sync completed");
    }

    @Override
    public void onSyncFailed() {
        System.out.println("Splash: sync failed");
    }

    @Override
    public void onComplete() {
        System.out.println("Splash: cross-app sync done");
    }

    @Override
    public void onFailure() {
        System.out.println("Splash: favourites sync could not start");
    }
}
