package cc.seltavik.com.chefchili.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.seltavik.cc.pizzaRecipes.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cc.seltavik.com.chefchili.TestUtil;

@RunWith(RobolectricTestRunner.class)
public class RecipeDetailActivityNewTest {

    @Before
    public void setUp() {
        FirebaseAuth.getInstance().signOut();
        AppHelper.getPrefsEditor(RuntimeEnvironment.getApplication()).clear().putBoolean("know_how_shown", true).commit();
    }

    // Opened from the list's first row, signed in: the recipe's values, method, similar recipes and the reviews link.
    @Test
    public void showsRecipeAndSimilarRecipesAndOpensReviews() {
        FirebaseAuth.getInstance().signInAsGuest();
        RecipeListActivity list = RecipeListActivityTest.start(new Intent(RuntimeEnvironment.getApplication(), RecipeListActivity.class));
        RecipeListActivityTest.names(list);
        ((RecyclerView) list.findViewById(R.id.recycler_view)).findViewHolderForAdapterPosition(0).itemView.performClick();
        RecipeDetailActivityNew detail = Robolectric.buildActivity(RecipeDetailActivityNew.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        RecyclerView similar = detail.findViewById(R.id.similar_recipes_recycler_view);
        TestUtil.waitFor("the recipe", () -> text(detail, R.id.method_text).length() > 0 && similar.getAdapter().getItemCount() > 0);

        assertEquals("Margherita", text(detail, R.id.recipe_name));
        assertEquals(4.8f, ((RatingBar) detail.findViewById(R.id.recipe_rating)).getRating(), 0.25f);
        assertEquals("2 720 40", text(detail, R.id.serving_count) + " " + text(detail, R.id.calories_count) + " " + text(detail, R.id.total_time));
        assertTrue(text(detail, R.id.method_text).startsWith("Heat the oven to 250 °C.\nRoll out"));
        assertEquals(3, similar.getAdapter().getItemCount());

        assertEquals(View.VISIBLE, detail.findViewById(R.id.view_all_reviews_layout).getVisibility());
        detail.findViewById(R.id.view_all_reviews_layout).performClick();
        Intent reviews = shadowOf(detail).getNextStartedActivity();
        assertEquals(RecipeReviewsActivity.class.getName(), reviews.getComponent().getClassName());
        assertEquals(1, reviews.getIntExtra("term_id", 0));
        assertEquals("Margherita", reviews.getStringExtra("term_name"));
        assertEquals("margherita.jpg", reviews.getStringExtra("imageName"));
    }

    private static String text(RecipeDetailActivityNew detail, int id) {
        return ((TextView) detail.findViewById(id)).getText().toString();
    }
}
