/*
 * Exposes pantry items and categories from the shared RecipeStore to the UI as LiveData. Each load
 * method starts a background AsyncTask on the thread pool and returns the LiveData at once. The
 * task later posts the store's result into that LiveData, so observers see data only after the
 * query completes. The constructor creates every LiveData holder up front, so the load methods
 * never return null.
 */
package cc.seltavik.com.chefchili.viewmodel;

import android.app.Application;
import android.os.AsyncTask;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import cc.seltavik.com.chefchili.application.GlobalApplication;
import cc.seltavik.com.chefchili.dto.Category;
import cc.seltavik.com.chefchili.dto.DownloadItem;
import cc.seltavik.com.chefchili.dto.PantryItem;
import cc.seltavik.com.chefchili.store.RecipeStore;

import java.util.ArrayList;

public class CollectionViewModel extends AndroidViewModel {
    private MutableLiveData<ArrayList<PantryItem>> recipes;
    private MutableLiveData<ArrayList<PantryItem>> savedRecipes;
    private MutableLiveData<ArrayList<PantryItem>> featured;
    private MutableLiveData<ArrayList<PantryItem>> drafts;
    private MutableLiveData<ArrayList<DownloadItem>> tagList;
    /**
     * The application-wide store, taken from GlobalApplication and read by the tasks below on
     * background threads.
     */
    private RecipeStore repository;
    private MutableLiveData<ArrayList<Category>> favorites;

    public CollectionViewModel(Application application) {
        super(application);
        if(repository == null) {
            repository = GlobalApplication.getRecipeStore();
        }

        if(recipes == null) {
            recipes = new MutableLiveData<ArrayList<PantryItem>>();
        }

        if(savedRecipes == null) {
            savedRecipes = new MutableLiveData<ArrayList<PantryItem>>();
        }

        if(featured == null) {
            featured = new MutableLiveData<ArrayList<PantryItem>>();
        }

        if(drafts == null) {
            drafts = new MutableLiveData<ArrayList<PantryItem>>();
        }

        if(tagList == null) {
            tagList = new MutableLiveData<ArrayList<DownloadItem>>();
        }

        if(favorites == null) {
            favorites = new MutableLiveData<ArrayList<Category>>();
        }
    }

    /**
     * Repeated calls start a new task each time but return the same LiveData, so an observer
     * registered once receives every reload. Tasks run in parallel on the thread pool and may post
     * in any order.
     */
    public MutableLiveData<ArrayList<PantryItem>> loadRecipes() {
        new RecipesTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return recipes;
    }

    public MutableLiveData<ArrayList<Category>> loadFavorites() {
        new FavoritesTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return favorites;
    }

    /**
     * Loads categories off the main thread. postValue hands the list to the main thread because
     * setValue cannot be called from a background thread.
     */
    private class FavoritesTask extends AsyncTask {
        @Override
        protected Object doInBackground(Object[] objects) {
            ArrayList<Category> data = (ArrayList<Category>)repository.getCategories();
            favorites.postValue(data);
            return null;
        }
    }

    private class RecipesTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] objects) {
            // A failure in the store is printed and nothing is posted, so observers keep the last
            // list they had, or none.
            try {
                ArrayList<PantryItem> items = (ArrayList<PantryItem>) repository.getPantryItems();
                recipes.postValue(items);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }
}
