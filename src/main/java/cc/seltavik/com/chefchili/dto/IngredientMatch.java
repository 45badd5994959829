/*
 * Holds one recipe's match result, with the percentage kept as text, and a static merge that folds
 * one more ingredient's matches into a running list. Callers pass one ingredient's list at a time
 * and feed each returned list back in as results. merge keys recipes by id in a LinkedHashMap so
 * first-seen order survives, adds the percentages of a recipe that appears again, then sorts by
 * the parsed value.
 */
package cc.seltavik.com.chefchili.dto;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * A recipe that uses some of the ingredients one has, with the share of its ingredients covered,
 * as a percentage text such as "42.50".
 */
public class IngredientMatch {
    private int recipeId;
    private String recipeName;
    private String percentage;

    public int getRecipeId() {
        return recipeId;
    }

    public void setRecipeId(int recipeId) {
        this.recipeId = recipeId;
    }

    public String getRecipeName() {
        return recipeName;
    }

    public void setRecipeName(String recipeName) {
        this.recipeName = recipeName;
    }

    public String getPercentage() {
        return percentage;
    }

    public void setPercentage(String percentage) {
        this.percentage = percentage;
    }

    /**
     * Joins the matches of one more ingredient into the running results: a recipe in both lists
     * gets the sum of its two percentages (two decimals), a recipe in one list is kept as it is.
     * The result is ranked by percentage, highest first; ties keep the order of results, then the
     * new recipes of more.
     */
    public static List<IngredientMatch> merge(List<IngredientMatch> results, List<IngredientMatch> more) {
        // results must not be null, since it is iterated at once; if results holds the same id
        // twice, only the last entry is kept.
        Map<Integer, IngredientMatch> merged = new LinkedHashMap<>();
        for (IngredientMatch match : results) {
            merged.put(match.getRecipeId(), match);
        }
        if (more != null) {
            for (IngredientMatch match : more) {
                IngredientMatch known = merged.get(match.getRecipeId());
                if (known == null) {
                    merged.put(match.getRecipeId(), match);
                } else {
                    // A new object is built instead of changing known, so the objects in the
                    // caller's lists keep their old percentages.
                    IngredientMatch sum = new IngredientMatch();
                    sum.setRecipeId(known.getRecipeId());
                    sum.setRecipeName(known.getRecipeName());
                    // Locale.US keeps the decimal point a dot, so Float.parseFloat can read the
                    // text back later; for example "42.50" plus "17.25" gives "59.75".
                    sum.setPercentage(String.format(Locale.US, "%.2f",
                            toFloat(known.getPercentage()) + toFloat(match.getPercentage())));
                    merged.put(sum.getRecipeId(), sum);
                }
            }
        }
        List<IngredientMatch> ranked = new ArrayList<>(merged.values());
        // Collections.sort is stable, and that is what keeps equal percentages in insertion order.
        Collections.sort(ranked, (a, b) -> Float.compare(toFloat(b.getPercentage()), toFloat(a.getPercentage())));
        return ranked;
    }

    private static float toFloat(String percentage) {
        // null counts as 0; text that is not a number throws NumberFormatException out of merge.
        return percentage == null ? 0 : Float.parseFloat(percentage);
    }
}
