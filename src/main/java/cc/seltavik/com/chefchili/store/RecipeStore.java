/*
 * Declares the storage contract for recipe data: recipes with their names and ids, reviews,
 * ratings and review relations, meal plan entries, pantry items, downloads, images, categories and
 * contributed recipes. It also holds a stored version number and whole-store calls to refresh,
 * clear and close. Callers depend only on these signatures. Three methods take a prebuilt androidx
 * SupportSQLiteQuery, so a caller can run its own SQLite query and get back a boolean, recipes or
 * recipe ids.
 */
package cc.seltavik.com.chefchili.store;

import androidx.sqlite.db.SupportSQLiteQuery;

import cc.seltavik.com.chefchili.dto.Category;
import cc.seltavik.com.chefchili.dto.ContributedRecipe;
import cc.seltavik.com.chefchili.dto.DownloadItem;
import cc.seltavik.com.chefchili.dto.EdubankRecipe;
import cc.seltavik.com.chefchili.dto.LocalMediaRecord;
import cc.seltavik.com.chefchili.dto.PantryItem;
import cc.seltavik.com.chefchili.dto.RecipeRating;
import cc.seltavik.com.chefchili.dto.Review;
import cc.seltavik.com.chefchili.dto.ReviewRelation;

import java.util.ArrayList;
import java.util.List;

public interface RecipeStore {
    int count();

    /**
     * Shares its category and flagType parameters with updateEntry.
     */
    int findId(String category, int flagType);

    /**
     * The signed-in user's vote (1 up, -1 down, 0 none) on the review that baseUserId wrote of the
     * recipe, from the stored review relations.
     */
    int getReviewVote(int recipeId, String appId, String baseUserId);

    EdubankRecipe getRecipe(int recipeId);

    List<Review> getUserReviews(String userId);

    void setName(int id, String name);

    void addContributedRecipe(ContributedRecipe contributedRecipe);

    void addRating(RecipeRating recipeRating);

    void addMealPlanEntry(EdubankRecipe mealPlanRecipe);

    void addPantryItem(PantryItem pantryItem);

    void addIngredient(DownloadItem downloadItem);

    void addImage(LocalMediaRecord localMediaRecord);

    void addCategory(Category category);

    void addSummary(Review review);

    void addReviewRelation(ReviewRelation reviewRelation);

    /**
     * Takes an ArrayList of the EdubankRecipe type that addMealPlanEntry takes one at a time.
     */
    void addMealPlanEntries(ArrayList<EdubankRecipe> mealPlanRecipes);

    /**
     * Takes a caller-built query, as queryRecipes and queryRecipeIds do; the three differ only in
     * result type: boolean, recipe list or id list.
     */
    boolean containsItem(SupportSQLiteQuery item);

    int getFlags(int mealPlanId);

    /**
     * Keyed like findId by category and flagType, but carries a long imageRef rather than an int.
     */
    int updateEntry(String category, int flagType, long imageRef);

    List<DownloadItem> getIngredients();

    /**
     * Takes the same recipeId and userId pair as getUserReview and deleteOtherUsersReviews.
     */
    List<Review> getOtherUsersReviews(int recipeId, String userId);

    List<EdubankRecipe> queryRecipes(SupportSQLiteQuery item);

    List<Integer> getIdsByName(String name);

    void saveReview(Review review);

    Review getUserReview(int recipeId, String userId);

    List<Integer> getAllIds();

    List<Integer> queryRecipeIds(SupportSQLiteQuery item);

    void deleteItem(int recipeId);

    void deleteByName(String name);

    int size();

    void removeItem(int recipeId);

    void deleteOtherUsersReviews(int recipeId, String userId);


    List<EdubankRecipe> getAllMealPlanEntries();

    List<EdubankRecipe> getMealPlanEntries();

    boolean hasItem(int recipeId);

    String getNameById(int recipeId);

    void clearAll();

    void refresh();

    void markUsed(int mealPlanId);

    /**
     * Paired with setVersion as one stored int that callers read and write.
     */
    int getVersion();

    void setVersion(int version);

    List<PantryItem> getPantryItems();

    List<Integer> getPantryIds();

    void close();

    List<Integer> getFavoriteIds();

    List<ContributedRecipe> getContributedRecipes();

    List<Category> getCategories();
}
