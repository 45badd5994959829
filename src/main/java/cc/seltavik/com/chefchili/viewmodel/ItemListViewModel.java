/*
 * Loads the category list from RecipeDatabase in a background task and posts it to a LiveData. The
 * LiveData and the application context are static, so every instance shares them, and a load from
 * any instance updates all observers. The result goes from doInBackground to onPostExecute on the
 * main thread, then through publishItems and postItems into the LiveData. A null result posts
 * nothing.
 */
package cc.seltavik.com.chefchili.viewmodel;

import android.app.Application;
import android.content.Context;
import android.os.AsyncTask;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import cc.seltavik.com.chefchili.dbConnection.RecipeDatabase;
import cc.seltavik.com.chefchili.dto.Category;

import java.util.ArrayList;

public class ItemListViewModel extends AndroidViewModel {

    private static MutableLiveData<ArrayList<Category>> items;
    static Context appContext;

    public ItemListViewModel(Application application) {
        super(application);
        appContext = application.getApplicationContext();
    }

    static void publishItems(ArrayList items) {
        postItems(items);
    }

    private static void postItems(ArrayList<Category> items) {
        ItemListViewModel.items.postValue(items);
    }

    /**
     * Creates the shared LiveData on first use. ItemsTask must not finish before this, since
     * postItems writes into it.
     */
    public MutableLiveData<ArrayList<Category>> loadItems() {
        if(items == null) {
            items = new MutableLiveData<>();
        }
        new ItemsTask().execute();
        return items;
    }

    static class ItemsTask extends AsyncTask<Object, Object, ArrayList<Category>> {

        private ArrayList<Category> result = null;

        @Override
        protected void onPostExecute(ArrayList<Category> categories) {
            super.onPostExecute(categories);
            if(categories != null)
            publishItems(categories);
        }

        @Override
        protected ArrayList<Category> doInBackground(Object[] objects) {
            try {
                result = RecipeDatabase.getInstance(appContext).getCategories();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }
    }
}
