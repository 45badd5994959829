/*
 * Tests the cross-app and favourites sync services. Each helper registers an Events recorder
 * through the service's static enqueueSync, calls onHandleWork directly on a built service and
 * waits for the final callback, so the returned list shows the callback order. Cross-app sync
 * copies other apps' details and mapped item names from Firestore into app_detail and app_mapping,
 * at most once a week and only while online. Favourites sync merges local favourite flags with the
 * user's favourite_collection in both directions.
 */
package cc.seltavik.com.chefchili.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import cc.seltavik.com.chefchili.TestUtil;
import cc.seltavik.com.chefchili.activity.AppHelper;
import cc.seltavik.com.chefchili.application.GlobalApplication;
import cc.seltavik.com.chefchili.callback.ErrorCallback;
import cc.seltavik.com.chefchili.callback.ProgressCallback;
import cc.seltavik.com.chefchili.callback.SyncCallback;
import cc.seltavik.com.chefchili.callback.SyncListener;
import cc.seltavik.com.chefchili.dbConnection.RecipeDatabase;
import cc.seltavik.com.chefchili.dto.AppDetail;
import cc.seltavik.com.chefchili.dto.EdubankRecipe;

@RunWith(RobolectricTestRunner.class)
public class SyncServicesTest {

    /** Records what the sync callbacks hear, in order. */
    public static class Events implements SyncCallback, SyncListener, ErrorCallback, ProgressCallback {
        /**
         * Copy-on-write so callbacks from worker threads can add entries while waitFor reads the
         * list.
         */
        public final List<String> list = new CopyOnWriteArrayList<>();
        public void onSyncStarted() { list.add("started"); }
        public void onSyncCompleted() { list.add("completed"); }
        public void onSyncFailed() { list.add("failed"); }
        public void onComplete() { list.add("complete"); }
        public void onFailure() { list.add("failure"); }
        public void onSuccess() { list.add("ok"); }
        public void onError(Exception e) { list.add("error"); }
        public void onProgress(int percent) { list.add(percent + "%"); }
    }

    private Application app;
    private RecipeDatabase db;

    @Before
    public void reset() {
        // Firestore, auth and favouritesSynced are static, so they are reset to keep tests
        // independent.
        FirebaseFirestore.clearAll();
        FirebaseAuth.getInstance().signOut();
        GlobalApplication.favouritesSynced = false;
        app = RuntimeEnvironment.getApplication();
        db = GlobalApplication.getDatabase();
    }

    /**
     * Runs raw SQL and returns the first column of each row as text; public so
     * ChefChiliUtilsCloudTest can read tables too.
     */
    public static List<String> rows(RecipeDatabase db, String sql) {
        List<String> out = new ArrayList<>();
        try (Cursor c = db.getReadableDatabase().rawQuery(sql, null)) {
            while (c.moveToNext()) {
                out.add(c.getString(0));
            }
        }
        return out;
    }

    /**
     * Returns once "complete" arrives, which the assertions show is the last callback in every
     * run, skipped or not.
     */
    private List<String> crossApp() {
        Events ev = new Events();
        Intent work = new Intent();
        SyncCrossAppFirebaseService.enqueueSync(app, work, "Pizza Recipes", ev);
        Robolectric.buildService(SyncCrossAppFirebaseService.class).create().get().onHandleWork(work);
        TestUtil.waitFor("the cross-app sync", () -> ev.list.contains("complete"));
        return ev.list;
    }

    @Test
    public void crossAppSyncStoresOtherAppsWeeklyAndOnlineOnly() {
        // A stale row for app 999 must be gone after a sync, showing the table is replaced rather
        // than merged.
        db.insertAppDetail(new AppDetail("999", "Stale", "old.pkg", null));
        // 883 is this app and is left out; 884 has a package name and three item names; 885 gives
        // app_id as a string and has no item names.
        GlobalApplication.getAppDetailFirestore().document("app_detail/883/mapping/app_list").set(Map.of("apps", List.of(
                Map.of("app_id", 883L, "app_name", "Pizza Recipes", "item_names", List.of("Basil")),
                Map.of("app_id", 884L, "app_name", "Pasta", "package_name", "cc.pasta", "item_names", List.of("Basil", "Ham", "Kale")),
                Map.of("app_id", "885", "app_name", "Salad", "package_name", "cc.salad"))));

        assertEquals(List.of("started", "completed", "complete"), crossApp());
        assertEquals(List.of("884:Pasta", "885:Salad"), rows(db, "SELECT app_id || ':' || app_name FROM app_detail ORDER BY app_id"));
        // Only Basil and Ham of 884's items are stored.
        assertEquals(List.of("884:Basil", "884:Ham"), rows(db, "SELECT app_id || ':' || item_name FROM app_mapping ORDER BY item_name"));
        // The check time is stamped close to now; 604800000 ms below is seven days.
        long checked = AppHelper.getPrefs(app).getLong("sp_cross_app_last_check_time", -1);
        assertTrue(checked > System.currentTimeMillis() - 60000);

        // Checked just now: skipped. A week later but offline: skipped, check time kept.
        assertEquals(List.of("complete"), crossApp());
        // Moving the last check back exactly a week makes a sync due again, but with no active
        // network it still only reports complete and leaves the time as set.
        AppHelper.getPrefs(app).edit().putLong("sp_cross_app_last_check_time", checked - 604800000L).commit();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals(List.of("complete"), crossApp());
        assertEquals(checked - 604800000L, AppHelper.getPrefs(app).getLong("sp_cross_app_last_check_time", -1));
    }

    private CollectionReference favourites(String uid) {
        return GlobalApplication.getFirestore().collection("user_contribution/food/user_collection/" + uid + "/favourite_collection");
    }

    private List<String> edubank() {
        Events ev = new Events();
        Intent work = new Intent();
        SyncEdubankWithFirebaseService.enqueueSync(app, work, ev);
        Robolectric.buildService(SyncEdubankWithFirebaseService.class).create().get().onHandleWork(work);
        // Two callbacks end a run: started, then completed or failed.
        TestUtil.waitFor("the favourites sync", () -> ev.list.size() == 2);
        return ev.list;
    }

    /**
     * Sets the local favourite flag on a recipe row through the database.
     */
    private void favourite(int id, boolean on) {
        EdubankRecipe recipe = db.getRecipe(id);
        recipe.setFavourite(on);
        db.updateRecipe(recipe);
    }

    @Test
    public void edubankSyncWritesLocalFavouritesAndMarksRemoteOnes() {
        String uid = FirebaseAuth.getInstance().signInAsGuest().getUid();
        favourite(1, true);
        favourite(2, true);
        // recipe_3 exists only remotely; recipe_x has no entity_id and is ignored without failing
        // the sync.
        favourites(uid).document("recipe_3").set(Map.of("entity_id", 3L, "app_id", "883"));
        favourites(uid).document("recipe_x").set(Map.of("entity_name", "no id"));

        assertEquals(List.of("started", "completed"), edubank());
        // Local favourites 1 and 2 are written remotely with the recipe name and entity_type
        // "recipe".
        assertEquals("Margherita", favourites(uid).document("recipe_1").get().getResult().get("entity_name"));
        assertEquals("recipe", favourites(uid).document("recipe_2").get().getResult().get("entity_type"));
        assertEquals(Arrays.asList(1, 2, 3), db.getFavoriteIds());
        // Remote favourite 3 becomes a local favourite marked as synced.
        assertTrue(db.getRecipe(3).isFavouriteSynced());
        assertTrue(GlobalApplication.favouritesSynced);
    }

    @Test
    public void localFavouritesMissingRemotelyAreClearedAndSignedOutFails() {
        favourite(4, true);
        // Signed out, the sync fails and local favourite 4 stays.
        assertEquals(List.of("started", "failed"), edubank());
        assertEquals(List.of(4), db.getFavoriteIds());

        // 1, 5, 6 and 7 synced; another device removed recipe_5. 4 is not yet synced.
        String uid = FirebaseAuth.getInstance().signInAsGuest().getUid();
        for (int id : new int[]{1, 5, 6, 7}) {
            EdubankRecipe recipe = db.getRecipe(id);
            recipe.setFavourite(true);
            recipe.setFavouriteSynced(true);
            db.updateRecipe(recipe);
            // recipe_5 is left out remotely; since 5 was marked synced it is cleared locally,
            // while 4, never synced, is uploaded.
            if (id != 5) {
                favourites(uid).document("recipe_" + id).set(Map.of("entity_id", (long) id));
            }
        }
        assertEquals(List.of("started", "completed"), edubank());
        assertEquals(List.of(1, 4, 6, 7), db.getFavoriteIds());
        assertFalse(favourites(uid).document("recipe_5").get().getResult().exists());
        // Four remote documents remain: 1, 6, 7 and the newly uploaded 4.
        assertEquals(4, favourites(uid).get().getResult().size());
    }
}
