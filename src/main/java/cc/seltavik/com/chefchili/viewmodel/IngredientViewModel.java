/*
 * Loads ingredient matches from RecipeDatabase, either for a collection or for a list of
 * ingredients, and publishes them as LiveData. Each LiveData holder is created lazily on first
 * use, and each call starts an AsyncTask that posts its result back. For a match request, the task
 * queries the database once per ingredient and merges the results with IngredientMatch.merge. It
 * then drops entries without a usable percentage and posts both the matches and the names of
 * ingredients that found nothing.
 */
package cc.seltavik.com.chefchili.viewmodel;

import android.app.Application;
import android.content.Context;
import android.os.AsyncTask;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import cc.seltavik.com.chefchili.dbConnection.RecipeDatabase;
import cc.seltavik.com.chefchili.dto.Ingredient;
import cc.seltavik.com.chefchili.dto.IngredientMatch;

import java.util.ArrayList;
import java.util.List;

public class IngredientViewModel extends AndroidViewModel {
    private MutableLiveData<List<IngredientMatch>> collection;
    /**
     * Null until matchIngredients has run once, so observers may read it only after that call.
     */
    public MutableLiveData<List<String>> missingIngredients;
    private MutableLiveData<List<IngredientMatch>> matches;
    private Context appContext;


    public IngredientViewModel(Application application) {
        super(application);
        appContext = application.getApplicationContext();
    }

    public MutableLiveData<List<IngredientMatch>> loadCollection(int id) {
        if(this.collection == null)
            collection = new MutableLiveData<>();
        // execute() uses AsyncTask's serial executor, so this load and any match task queued after
        // it run one after another, not in parallel.
        new CollectionLoadTask(id).execute();
        return collection;
    }
    /**
     * limit and strictMode are passed unchanged to every per-ingredient database lookup.
     */
    public MutableLiveData<List<IngredientMatch>> matchIngredients(List<Ingredient> ingredients, int limit, boolean strictMode) {
        if(this.matches == null) {
            matches = new MutableLiveData<>();
        }
        if(this.missingIngredients == null) {
            missingIngredients = new MutableLiveData<>();
        }
        new IngredientMatchTask(ingredients, limit, strictMode).execute();
        return matches;
    }

    class CollectionLoadTask extends AsyncTask<Void, Void, Void> {
        int collectionId;
        CollectionLoadTask(int collectionId) {
            this.collectionId = collectionId;
        }
        @Override
        protected Void doInBackground(Void... voids) {
            RecipeDatabase db = RecipeDatabase.getInstance(appContext);
            List<IngredientMatch> collection = db.getIngredientMatches(collectionId);
            IngredientViewModel.this.collection.postValue(collection);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

        }
    }

    class IngredientMatchTask extends AsyncTask<Void, Void, Void> {
        int limit = 0;
        List<IngredientMatch> results;
        List<Ingredient> ingredients;
        List<String> missing;
        boolean strict;
        IngredientMatchTask(List<Ingredient> ingredients, int limit, boolean strictMode) {
            this.limit = limit;
            this.ingredients = ingredients;
            // Each task owns fresh lists, so results from an earlier call never carry into a later
            // one.
            missing = new ArrayList<>();
            results = new ArrayList<>();
            strict = strictMode;
        }
        @Override
        protected Void doInBackground(Void... voids) {
            for(int i=0;i<ingredients.size();i++) {
                int ingredientId = ingredients.get(i).getId();
                float amount = ingredients.get(i).getQuantity();
                RecipeDatabase db = RecipeDatabase.getInstance(appContext);
                List<IngredientMatch> temp = db.findIngredientMatches(ingredientId, amount, limit, strict);
                // An ingredient counts as missing when its quantity is 0 or its lookup found
                // nothing. A quantity of 0 is still looked up and merged, but its name is listed
                // as missing.
                if(ingredients.get(i).getQuantity() == 0 || temp == null || temp.size() == 0) {
                    missing.add(ingredients.get(i).getName());
                }
                // Until results holds something, each new lookup replaces it rather than being
                // merged. For example, if ingredient 0 finds an empty list and ingredient 1 finds
                // 4 matches, results becomes those 4.
                if(i == 0 || results.size() == 0)
                    results = temp;
                else
                    results = IngredientMatch.merge(results, temp);
            }
            // Drop matches without a usable percentage value
            List<IngredientMatch> finals = new ArrayList<>();
            for(int x=0;x<results.size();x++) {
                // Percentages are strings, so zero is recognised only by the texts "0.0" and
                // "0.00"; a value such as "0" or "0.000" is kept.
                if(results.get(x).getPercentage() != null && !results.get(x).getPercentage().equalsIgnoreCase("0.0") && !results.get(x).getPercentage().equalsIgnoreCase("0.00"))
                    finals.add(results.get(x));
            }
            results = finals;
            // Both values are posted from the worker thread, with matches posted before the
            // missing names.
            IngredientViewModel.this.matches.postValue(results);
            IngredientViewModel.this.missingIngredients.postValue(missing);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }
}
