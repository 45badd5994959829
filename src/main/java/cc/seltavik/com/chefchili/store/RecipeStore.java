package cc.seltavik.com.chefchili.store;

import a.i.a.e_2;

import cc.seltavik.com.chefchili.dto.Category2;
import cc.seltavik.com.chefchili.dto.ContributedRecipe;
import cc.seltavik.com.chefchili.dto.DownloadItem;
import cc.seltavik.com.chefchili.dto.MealPlanRecipe;
import cc.seltavik.com.chefchili.dto.LocalMediaRecord;
import cc.seltavik.com.chefchili.dto.PantryItem;
import cc.seltavik.com.chefchili.dto.RecipeDraft;
import cc.seltavik.com.chefchili.dto.RecipeRating;
import cc.seltavik.com.chefchili.dto.Review;

import java.util.ArrayList;
import java.util.List;

/**
 * Every implementation must supply all of these methods, since none has a default body.
 * RecipeStore does not extend AutoCloseable, so try-with-resources cannot manage it and close()
 * has to be called explicitly.
 */
public interface RecipeStore {
    int count();

    int findId(String category, int flagType);

    /**
     * updateEntry takes exactly the same parameter list, so calling one in place of the other
     * still compiles.
     */
    int insertEntry(String category, int flagType, long imageRef);

    MealPlanRecipe findMealPlanEntry(int position);

    List<Review> findSummaries(String category);

    void setName(int id, String name);

    void addContributedRecipe(ContributedRecipe contributedRecipe);

    void addRating(RecipeRating recipeRating);

    void addMealPlanEntry(MealPlanRecipe mealPlanRecipe);

    void addPantryItem(PantryItem pantryItem);

    void addIngredient(DownloadItem downloadItem);

    void addImage(LocalMediaRecord localMediaRecord);

    void addCategory(Category2 category2);

    void addSummary(Review review);

    void addDraft(RecipeDraft recipeDraft);

    /**
     * The parameter is ArrayList rather than List, so the List returned by getMealPlanEntries or
     * getAllMealPlanEntries cannot be passed here without a cast or a copy.
     */
    void addMealPlanEntries(ArrayList<MealPlanRecipe> mealPlanRecipes);

    boolean containsItem(e_2 item);

    int getFlags(int mealPlanId);

    int updateEntry(String category, int flagType, long imageRef);

    List<DownloadItem> getIngredients();

    List<Review> findSummariesByKey(int recipeId, String country);

    List<MealPlanRecipe> getMealPlanEntriesFor(e_2 item);

    List<Integer> getIdsByName(String name);

    void removeSummary(Review review);

    Review getSummary(int recipeId, String country);

    List<Integer> getAllIds();

    List<Integer> getIdsFor(e_2 item);

    void deleteItem(int recipeId);

    void deleteByName(String name);

    int size();

    void removeItem(int recipeId);

    void renameItem(int recipeId, String name);

    MealPlanRecipe findMealPlanEntryById(int mealPlanId);

    List<MealPlanRecipe> getAllMealPlanEntries();

    List<MealPlanRecipe> getMealPlanEntries();

    boolean hasItem(int recipeId);

    String getNameById(int recipeId);

    void clearAll();

    void refresh();

    void markUsed(int mealPlanId);

    int getVersion();

    void setVersion(int version);

    List<PantryItem> getPantryItems();

    List<Integer> getPantryIds();

    void close();

    List<Integer> getFavoriteIds();

    List<ContributedRecipe> getContributedRecipes();

    List<Category2> getCategories();
}
