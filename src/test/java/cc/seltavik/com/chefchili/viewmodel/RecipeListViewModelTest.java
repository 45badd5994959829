package cc.seltavik.com.chefchili.viewmodel;

import static cc.seltavik.com.chefchili.viewmodel.ViewModelLoadsTest.ids;
import static cc.seltavik.com.chefchili.viewmodel.ViewModelLoadsTest.load;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cc.seltavik.com.chefchili.application.GlobalApplication;
import cc.seltavik.com.chefchili.dbConnection.RecipeDatabase;
import cc.seltavik.com.chefchili.dto.EdubankRecipe;
import cc.seltavik.com.chefchili.dto.RecipeFrom;

import java.util.Arrays;
import java.util.List;

/** The recipe list's searches and the similar recipes of the detail screen. */
@RunWith(RobolectricTestRunner.class)
public class RecipeListViewModelTest {

    private final RecipeListViewModel model = new RecipeListViewModel(RuntimeEnvironment.getApplication());

    private List<Integer> search(String source, int categoryId, String ingredients, int operator, int sort, String query, String exclude) {
        RecipeFrom from = new RecipeFrom.RecipeFromBuilder(source).categoryId(categoryId).query(ingredients).build();
        return ids(load(() -> model.search(from, operator, sort, query, exclude)));
    }

    @Test
    public void favouritesCookWithAndACategory() {
        RecipeDatabase db = GlobalApplication.getDatabase();
        for (int id : new int[]{6, 2}) {
            EdubankRecipe recipe = db.getRecipe(id);
            recipe.setFavourite(true);
            db.updateRecipe(recipe);
        }
        assertEquals(Arrays.asList(2, 6), search("EduBank", 0, null, 1, 1, "", ""));
        assertEquals(Arrays.asList(3, 4), search("Cook With", 0, "mozzarella, HAM", 1, 2, "", ""));
        assertEquals(Arrays.asList(5, 6), search("Vegetarian", 2, null, 0, 0, "", ""));
        // the name filter and the excluded ingredients
        assertEquals(Arrays.asList(2), search("Classic", 1, null, 0, 0, "p", "ham"));
    }
}
