/*
 * Groups a recipe's steps in one language with the ids of similar recipes. Both lists are stored
 * and returned as the same objects, so a caller changing a returned list changes this object.
 */
package cc.seltavik.com.chefchili.dto;

import java.util.ArrayList;

/**
 * The steps of a recipe in one language, and the ids of its similar recipes.
 */
public class RecipeSteps {
    private ArrayList<String> steps;
    /** The similar recipes, in order. */
    private ArrayList<Integer> recipeIds;

    public ArrayList<String> getSteps() {
        return steps;
    }

    public void setSteps(ArrayList<String> steps) {
        this.steps = steps;
    }

    public ArrayList<Integer> getRecipeIds() {
        return recipeIds;
    }

    public void setRecipeIds(ArrayList<Integer> recipeIds) {
        this.recipeIds = recipeIds;
    }
}
