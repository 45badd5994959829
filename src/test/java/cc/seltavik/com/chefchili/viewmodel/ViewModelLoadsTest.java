package cc.seltavik.com.chefchili.viewmodel;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cc.seltavik.com.chefchili.TestUtil;
import cc.seltavik.com.chefchili.application.GlobalApplication;
import cc.seltavik.com.chefchili.dto.Category;
import cc.seltavik.com.chefchili.dto.EdubankRecipe;
import cc.seltavik.com.chefchili.dto.PantryItem;
import cc.seltavik.com.chefchili.dto.RecipeSteps;
import cc.seltavik.com.chefchili.dto.Review;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;

/** The view models' loads on the seed database. */
@RunWith(RobolectricTestRunner.class)
public class ViewModelLoadsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Runs a load and waits for the value it posts (the LiveData is emptied first, as it is shared). */
    static <T> T load(Supplier<MutableLiveData<T>> call) {
        MutableLiveData<T> live = call.get();
        live.setValue(null);
        TestUtil.waitFor("the load", () -> live.getValue() != null);
        return live.getValue();
    }

    static List<Integer> ids(List<EdubankRecipe> recipes) {
        List<Integer> ids = new ArrayList<>();
        recipes.forEach(r -> ids.add(r.getId()));
        return ids;
    }

    @Test
    public void searchFindsRecipesByPartOfTheirName() {
        assertEquals(Arrays.asList(8, 5, 1, 6), ids(load(() -> new SearchViewModel(app).search("ar"))));
    }

    @Test
    public void categoriesAndPantryItemsAreListed() {
        ArrayList<Category> items = load(() -> new ItemListViewModel(app).loadItems());
        assertEquals("Classic Gourmet Vegetarian", items.get(0).getName() + " " + items.get(1).getName() + " " + items.get(2).getName());
        assertEquals(3, items.size());

        CollectionViewModel collection = new CollectionViewModel(app);
        assertEquals(3, load(collection::loadFavorites).size());
        PantryItem flour = new PantryItem();
        flour.setId(4);
        flour.setName("Flour");
        GlobalApplication.getRecipeStore().addPantryItem(flour);
        ArrayList<PantryItem> pantry = load(collection::loadRecipes);
        assertEquals(1, pantry.size());
        assertEquals("Flour", pantry.get(0).getName());
    }

    @Test
    public void recipeAndItsStepsInTheChosenLanguage() {
        RecipeViewModel model = new RecipeViewModel(app);
        EdubankRecipe recipe = load(() -> model.loadRecipe(1));
        assertEquals("Margherita", recipe.getName());
        RecipeSteps steps = load(() -> model.loadSteps(1, "de"));
        assertEquals(4, steps.getSteps().size());
        assertEquals("Den Ofen auf 250 °C vorheizen.", steps.getSteps().get(0));
    }

    @Test
    public void storedReviewsAreLoaded() {
        review("u1", 1, 4, "Crisp", 10);
        review("u1", 2, 3, null, 20);
        review("u2", 1, 5, "Best", 30);
        ReviewViewModel model = new ReviewViewModel(app);
        Review mine = load(() -> model.loadReview(1, "u1"));
        assertEquals("Crisp", mine.getReviewText());
        assertEquals(4f, mine.getRating(), 0);
        ArrayList<Review> byUser = load(() -> model.loadUserReviews("u1"));
        assertEquals(2, byUser.size());
        assertEquals(2, byUser.get(0).getEntityId());
        assertEquals(1, byUser.get(1).getEntityId());
    }

    private static void review(String user, int recipeId, float rating, String text, long time) {
        Review review = new Review();
        review.setUserId(user);
        review.setEntityId(recipeId);
        review.setRating(rating);
        review.setReviewText(text);
        review.setTimeStamp(time);
        GlobalApplication.getDatabase().saveReview(review);
    }
}
