/*
 * Runs a recipe text search in RecipeDatabase in a background task and posts the matches to a
 * LiveData. The LiveData and the context are static, so every instance shares them. search creates
 * the LiveData before starting the task.
 */
package cc.seltavik.com.chefchili.viewmodel;

import android.app.Application;
import android.content.Context;
import android.os.AsyncTask;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import cc.seltavik.com.chefchili.dbConnection.RecipeDatabase;
import cc.seltavik.com.chefchili.dto.EdubankRecipe;

import java.util.ArrayList;

public class SearchViewModel extends AndroidViewModel {

    private static MutableLiveData<ArrayList<EdubankRecipe>> results;
    private static Context appContext;
    public SearchViewModel(Application application) {
        super(application);
        appContext = application.getApplicationContext();
    }


    
    public MutableLiveData<ArrayList<EdubankRecipe>> search(String term) {
        if(results == null) {
            results = new MutableLiveData<>();
        }
        // Serial execute() runs repeated searches in the order they were issued, so the results
        // for the last term are posted last.
        new SearchTask(term).execute();
        return results;
    }

    static class SearchTask extends AsyncTask {

        private final String query;
        private ArrayList<EdubankRecipe> foundRecipes;

        public SearchTask(String query) {
            this.query = query;
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            // A null term posts nothing, leaving the previous results in place.
            if(query == null || results == null)
                return null;
            RecipeDatabase db = RecipeDatabase.getInstance(appContext);
            foundRecipes = db.searchRecipes(query);
            results.postValue(foundRecipes);
            return null;
        }
    }
}
