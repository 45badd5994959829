package cc.seltavik.com.chefchili.viewmodel;

import static cc.seltavik.com.chefchili.viewmodel.ViewModelLoadsTest.load;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cc.seltavik.com.chefchili.TestUtil;
import cc.seltavik.com.chefchili.dto.Ingredient;
import cc.seltavik.com.chefchili.dto.IngredientMatch;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Recipes from the ingredients one has, and the missing ones. */
@RunWith(RobolectricTestRunner.class)
public class IngredientViewModelTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private static List<String> ranked(List<IngredientMatch> matches) {
        List<String> out = new ArrayList<>();
        matches.forEach(m -> out.add(m.getRecipeId() + ":" + m.getPercentage()));
        return out;
    }

    @Test
    public void recipesRankedByTheIngredientsGivenAndTheMissingOnesListed() {
        IngredientViewModel model = new IngredientViewModel(app);
        List<IngredientMatch> matches = load(() -> model.matchIngredients(Arrays.asList(new Ingredient(14, "Spinach", 100),
                new Ingredient(99, "Saffron", 5), new Ingredient(15, "Garlic", 2), new Ingredient(3, "Mozzarella", 0)), 0, false));
        List<String> ranked = ranked(matches);
        assertEquals("6:60.00", ranked.get(0));
        assertEquals("[6, 8, 1, 2, 7, 3, 4, 5]", ranked.toString().replaceAll(":[0-9.]+", ""));
        TestUtil.waitFor("the missing ones", () -> model.missingIngredients.getValue() != null);
        assertEquals(Arrays.asList("Saffron", "Mozzarella"), model.missingIngredients.getValue());
        assertEquals(List.of(), load(() -> model.matchIngredients(new ArrayList<>(), 0, false)));
    }

    @Test
    public void collectionListsTheRecipesOfTheIngredient() {
        assertEquals(Arrays.asList("6:20.00", "8:14.29"), ranked(load(() -> new IngredientViewModel(app).loadCollection(15))));
    }
}
