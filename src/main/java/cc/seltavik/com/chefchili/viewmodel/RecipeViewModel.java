/*
 * Loads one recipe and its steps for display, each into its own LiveData. loadRecipe fetches the
 * recipe, then queries the ids of similar recipes into a field. loadSteps reads that field and
 * attaches the ids to the steps it loads. Both tasks use execute(), which runs them one at a time
 * on AsyncTask's serial executor. Calling loadRecipe before loadSteps therefore lets the steps
 * pick up the ids found for that recipe.
 */
package cc.seltavik.com.chefchili.viewmodel;

import android.app.Application;
import android.content.Context;
import android.os.AsyncTask;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import androidx.sqlite.db.SimpleSQLiteQuery;
import cc.seltavik.com.chefchili.application.GlobalApplication;
import cc.seltavik.com.chefchili.dbConnection.RecipeDatabase;
import cc.seltavik.com.chefchili.dto.EdubankRecipe;
import cc.seltavik.com.chefchili.dto.RecipeSteps;
import cc.seltavik.com.chefchili.store.RecipeStore;

import java.util.ArrayList;

public class RecipeViewModel extends AndroidViewModel {

    private MutableLiveData<EdubankRecipe> recipe;
    private MutableLiveData<RecipeSteps> steps;
    private RecipeStore repository;
    private Context appContext;
    /**
     * Written by RecipeDetailTask and read by RecipeStepsTask, both on background threads. Null
     * until a detail load succeeds, and again after one fails.
     */
    private ArrayList<Integer> similarRecipeIds;

    public RecipeViewModel(Application application) {
        super(application);

        repository = GlobalApplication.getRecipeStore();
        if(recipe == null) {
            recipe = new MutableLiveData<>();
        }
        if(steps == null){
            steps = new MutableLiveData<>();
        }
        appContext = application.getApplicationContext();
    }

    public MutableLiveData<EdubankRecipe> loadRecipe(int id) {
        new RecipeDetailTask(id).execute();
        return recipe;
    }

    public MutableLiveData<RecipeSteps> loadSteps(int id, String language) {
        new RecipeStepsTask(id, language).execute();
        return steps;
    }

    class RecipeStepsTask extends AsyncTask<Integer, Void, Void> {
        private int recipeId;
        private String language;
        public RecipeStepsTask(int recipeId, String language) {
            this.language = language;
            this.recipeId = recipeId;
        }
        @Override
        protected Void doInBackground(Integer... integers) {
            RecipeSteps result = RecipeDatabase.getInstance(appContext).getRecipeSteps(recipeId, language);
            // When no ids are held, the steps are posted without similar-recipe ids.
            if(similarRecipeIds != null) {
                result.setRecipeIds(similarRecipeIds);
            }
            steps.postValue(result);
            return null;
        }
    }

    class RecipeDetailTask extends AsyncTask<Void, Void, Void> {
        int recipeId = 0;
        public RecipeDetailTask(int recipeId) {
            this.recipeId = recipeId;
        }
        @Override
        protected Void doInBackground(Void... voids) {
            try {
                EdubankRecipe fetched = repository.getRecipe(recipeId);
                // The recipe is posted before the similar-id query runs, so the UI can show it
                // without waiting. If that query fails, the recipe stays posted and the id list is
                // reset.
                recipe.postValue(fetched);
                String sqlwhere = RecipeDatabase.getInstance(appContext).buildSimilarRecipesQuery(fetched);

                SimpleSQLiteQuery where = new SimpleSQLiteQuery(sqlwhere);
                ArrayList<Integer> fbr = (ArrayList<Integer>) repository.queryRecipeIds(where);

                similarRecipeIds = fbr;
            } catch (Exception e) {
                e.printStackTrace();
                // The previous recipe's similar ids are not kept for this one.
                similarRecipeIds = null;
            }
            return null;
        }
    }
}
