/*
 * Pairs a recipe id with a float rating, both set through setters; an unset rating is 0.
 */
package cc.seltavik.com.chefchili.dto;

/**
 * A rating given to a recipe.
 */
public class RecipeRating {
    private int recipeId;
    private float rating;

    public int getRecipeId() {
        return recipeId;
    }

    public void setRecipeId(int recipeId) {
        this.recipeId = recipeId;
    }

    public float getRating() {
        return rating;
    }

    public void setRating(float rating) {
        this.rating = rating;
    }
}
