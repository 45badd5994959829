/*
 * Runs recipe searches and similar-recipe lookups against the shared RecipeStore and publishes the
 * results into one LiveData list. search builds a SQL string through RecipeDatabase, choosing the
 * builder by the source of its RecipeFrom argument. For filter searches it also adds an ORDER BY
 * clause, then passes the SQL to RecipeQueryTask. Both paths feed the same LiveData, so whichever
 * task posts last wins. onCleared cancels the most recently started task of each kind.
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
import cc.seltavik.com.chefchili.dto.RecipeFrom;
import cc.seltavik.com.chefchili.store.RecipeStore;

import java.util.ArrayList;

public class RecipeListViewModel extends AndroidViewModel {
    /**
     * Holds only the latest search task; a new search replaces this reference without cancelling
     * the old task.
     */
    private RecipeQueryTask queryTask;
    private Context appContext;
    private RecipeByIdTask byIdTask;
    private PlaceholderTask placeholderTask;
    private MutableLiveData<ArrayList<EdubankRecipe>> recipes;
    private RecipeStore repository;


    public RecipeListViewModel(Application application) {
        super(application);
        appContext = application.getApplicationContext();
        recipes = new MutableLiveData<>();

        repository = GlobalApplication.getRecipeStore();
    }

    /**
     * The similar-recipe list goes into the same LiveData as search results, so it replaces the
     * current list.
     */
    public MutableLiveData<ArrayList<EdubankRecipe>> loadById(int id) {
        byIdTask = new RecipeByIdTask(id);
        byIdTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return recipes;
    }
    /**
     * operator and sortOption are used only in the filter branch. Any exception while building the
     * query is printed, and the existing LiveData is returned with no new task started.
     */
    public MutableLiveData<ArrayList<EdubankRecipe>> search(RecipeFrom searchIn, int operator, int sortOption, String query, String exclude) {
        try {
            String sQuery;
            // Source names are compared without regard to case. "EduBank" runs a text search,
            // "Cook With" runs a query built from the RecipeFrom, and any other source runs a
            // sorted filter query.
            if(searchIn.getSource().equalsIgnoreCase("EduBank")) {
                 sQuery = RecipeDatabase.getInstance(appContext).buildSearchQuery(query, false);
                 queryTask = new RecipeQueryTask(sQuery);
                 queryTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else if(searchIn.getSource().equalsIgnoreCase("Cook With")) {
                 sQuery = RecipeDatabase.getInstance(appContext).buildCookWithQuery(searchIn, query);
                 queryTask = new RecipeQueryTask(sQuery);
                 queryTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                sQuery = RecipeDatabase.getInstance(appContext).buildFilterQuery(searchIn, query, exclude);

                boolean highToLow = false;
                String sortType = "";

                // operator 0 sets highToLow and keeps the ascending direction. operator 1 appends
                // desc. Other values leave both defaults.
                switch (operator){
                    case 0:
                        highToLow = true;
                        break;
                    case 1:
                        sortType = " desc ";
                        break;
                }

                // Ties are broken by recipe name, ignoring case. For example, operator 1 with
                // sortOption 0 appends "order by rank desc, recipe_name collate nocase".
                switch (sortOption){
                    case 0:
                        sQuery += " order by  rank " + sortType + ",  recipe_name collate nocase";
                        break;
                    case 1:
                        // With highToLow set, the direction stays ascending and a calorie count of
                        // 0 sorts as 99999, so recipes with 0 calories come after all the others.
                        if(highToLow)
                            sQuery += " order by " + (highToLow ? " case when calories = 0 then 99999 else calories end " : " calories ")  + sortType + ",  recipe_name collate nocase";
                        else
                            sQuery += " order by " + (highToLow ? " case when calories = 0 then 99999 else calories end " : " calories ")  + sortType + ",  recipe_name collate nocase";
                        break;
                    case 2:
                        // Here the direction applies to the name column, with no second sort key.
                        sQuery += " order by  recipe_name collate nocase" + sortType;
                        break;
                    default:
                        sQuery += " order by  rank " + sortType + ",  recipe_name collate nocase";
                        break;
                }

                queryTask = new RecipeQueryTask(sQuery);
                queryTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        return recipes;
    }
    @Override
    protected void onCleared() {
        super.onCleared();
        // Cancels each tracked task with interruption allowed; a task that has already finished is
        // unaffected.
        if(queryTask != null && !queryTask.isCancelled()) {
            queryTask.cancel(true);
        }
        if(byIdTask != null && !byIdTask.isCancelled()) {
            byIdTask.cancel(true);
        }
        if(placeholderTask != null && !placeholderTask.isCancelled()) {
            placeholderTask.cancel(true);
        }
    }

    class RecipeQueryTask extends AsyncTask {

        String query;
        RecipeQueryTask(String query){
            this.query = query;
        }
        @Override
        protected Object doInBackground(Object[] objects) {
            // A null query posts nothing.
            if(query != null) {
                SimpleSQLiteQuery where = new SimpleSQLiteQuery(query);
                try {
                    ArrayList<EdubankRecipe> fbr = (ArrayList<EdubankRecipe>) repository.queryRecipes(where);
                    RecipeListViewModel.this.recipes.postValue(fbr);
                } catch (Exception e) {
                    e.printStackTrace();
                    // A failed search shows no recipes rather than the previous search's.
                    RecipeListViewModel.this.recipes.postValue(new ArrayList<>());
                }
            }
            return null;
        }
    }
    private class PlaceholderTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] objects) {
            throw new java.lang.AbstractMethodError();
        }
    }

    private class RecipeByIdTask extends AsyncTask {
        int recipeId;
        EdubankRecipe recipe;
        public RecipeByIdTask(int recipeId) {
            this.recipeId = recipeId;
        }
        @Override
        protected Object doInBackground(Object[] objects) {
            // The base recipe is fetched first because the similar-recipe SQL is built from it.
            recipe = GlobalApplication.getRecipeStore().getRecipe(recipeId);
            String sqlWhere = RecipeDatabase.getInstance(appContext).buildSimilarRecipesQuery(recipe);

            SimpleSQLiteQuery where = new SimpleSQLiteQuery(sqlWhere);
            ArrayList<EdubankRecipe> fbr = (ArrayList<EdubankRecipe>)repository.queryRecipes(where);

            recipes.postValue(fbr);
            return null;
        }
    }
}
