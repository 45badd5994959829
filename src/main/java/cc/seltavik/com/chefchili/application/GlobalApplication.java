/*
 * Application subclass that keeps a static reference to itself, so static getters can reach the
 * database and the Firebase services without a Context. Every static accessor relies on onCreate
 * having run; before that, instance is null. It also caches the language download items from the
 * database on first use. The unsynced favourites are filtered into a new list on every call.
 */
package cc.seltavik.com.chefchili.application;

import android.app.Application;

import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.storage.FirebaseStorage;

import java.util.ArrayList;
import java.util.List;

import cc.seltavik.com.chefchili.dbConnection.RecipeDatabase;
import cc.seltavik.com.chefchili.dto.DownloadItem;
import cc.seltavik.com.chefchili.dto.EdubankRecipe;
import cc.seltavik.com.chefchili.store.RecipeStore;

/**
 * The application: hands out the database, the three Firestore instances (default, app detail,
 * contribution), Storage, the flags ChefChiliUtils sets, and the cached language data.
 */
public class GlobalApplication extends Application {

    public static boolean favouritesSynced;
    public static boolean reviewsSynced;
    public static boolean mediaVerificationEnabled;

    private static GlobalApplication instance;
    private List<DownloadItem> downloadItems;

    @Override
    public void onCreate() {
        super.onCreate();
        // Every static getter below reads this field.
        instance = this;
    }

    public static GlobalApplication getInstance() {
        return instance;
    }

    public static RecipeDatabase getDatabase() {
        return RecipeDatabase.getInstance(instance);
    }

    public static RecipeStore getRecipeStore() {
        // RecipeDatabase serves as the RecipeStore, so both getters return the same helper.
        return getDatabase();
    }

    public static FirebaseFirestore getFirestore() {
        return FirebaseFirestore.getInstance();
    }

    public static FirebaseFirestore getAppDetailFirestore() {
        // A named instance selects a separate Firestore database of the default Firebase app.
        return FirebaseFirestore.getInstance("app_detail");
    }

    public static FirebaseFirestore getContributionFirestore() {
        return FirebaseFirestore.getInstance("contribution");
    }

    public static FirebaseStorage getStorage() {
        return FirebaseStorage.getInstance();
    }

    public void clearLanguageData() {
        // Clearing the cache makes the next getDownloadItems call read the database again.
        downloadItems = null;
    }

    public void loadLanguageData() {
        downloadItems = getDatabase().getDownloadItems();
    }

    public List<DownloadItem> getDownloadItems() {
        // Loaded on the first call and kept until clearLanguageData. If the database returns null,
        // every call reads it again.
        if (downloadItems == null) {
            loadLanguageData();
        }
        return downloadItems;
    }

    /**
     * The EduBank (favourite) recipes not yet synced, read fresh so that a favourite changed since
     * start counts.
     */
    public List<EdubankRecipe> getEdubankRecipes() {
        // A new list on each call, so callers may change it without affecting any cache.
        ArrayList<EdubankRecipe> recipes = new ArrayList<>();
        for (EdubankRecipe recipe : getDatabase().getFavouriteRecipes()) {
            if (!recipe.isFavouriteSynced()) {
                recipes.add(recipe);
            }
        }
        return recipes;
    }
}
