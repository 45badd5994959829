/*
 * Runs RecipeDetailActivityNew in two ways. Opened from the list's first row while signed in, it
 * checks the recipe fields, the similar-recipes list and the extras sent to the reviews screen.
 * Opened directly by recipe id while signed out, the photos link first asks to sign in, and a
 * later vote is written under the new user's id. Each test starts signed out with preferences
 * cleared. Content loads in the background, so every check waits first.
 */
package cc.seltavik.com.chefchili.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.seltavik.cc.pizzaRecipes.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;
import java.util.Map;

import cc.seltavik.com.chefchili.TestUtil;
import cc.seltavik.com.chefchili.utils.ChefChiliUtils;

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
        // The method text and the similar list fill separately, so the wait requires both before
        // anything is asserted.
        TestUtil.waitFor("the recipe", () -> text(detail, R.id.method_text).length() > 0 && similar.getAdapter().getItemCount() > 0);

        assertEquals("Margherita", text(detail, R.id.recipe_name));
        // With the 0.25 tolerance, any shown rating from 4.55 to 5.05 passes.
        assertEquals(4.8f, ((RatingBar) detail.findViewById(R.id.recipe_rating)).getRating(), 0.25f);
        // Serving count, calories and total time joined by spaces: 2, 720 and 40.
        assertEquals("2 720 40", text(detail, R.id.serving_count) + " " + text(detail, R.id.calories_count) + " " + text(detail, R.id.total_time));
        assertTrue(text(detail, R.id.method_text).startsWith("Heat the oven to 250 °C.\nRoll out"));
        assertEquals(3, similar.getAdapter().getItemCount());

        assertEquals(View.VISIBLE, detail.findViewById(R.id.view_all_reviews_layout).getVisibility());
        detail.findViewById(R.id.view_all_reviews_layout).performClick();
        Intent reviews = shadowOf(detail).getNextStartedActivity();
        assertEquals(RecipeReviewsActivity.class.getName(), reviews.getComponent().getClassName());
        // The first row is recipe id 1, and its id, name and image file name travel as extras.
        assertEquals(1, reviews.getIntExtra("term_id", 0));
        assertEquals("Margherita", reviews.getStringExtra("term_name"));
        assertEquals("margherita.jpg", reviews.getStringExtra("imageName"));
    }

    // Signed out, the photos link asks to sign in and opens nothing; signed in, it opens the
    // screen, and a vote there is written under the user's id.
    @Test
    public void photosLinkAsksToSignInFirstThenVotesAreTheUsers() {
        FirebaseFirestore.clearAll();
        // One user_list entry for recipe 1 with a single video at mediaTimestamp 5; the entry's
        // key and that timestamp make up the vote document id recipe_1_zoe_5 checked at the end.
        Map<String, Object> video = Map.of("url", "zoe.mp4", "mediaTimestamp", 5L, "appLang", "en", "upVote", 0, "downVote", 0);
        FirebaseFirestore.getInstance().document("user_contribution/food/entity_collection/recipe_1/user_list/zoe")
                .set(Map.of("user_name", "Zoe", "is_anonymous", 0, "user_video", List.of(video)));
        RecipeDetailActivityNew detail = Robolectric.buildActivity(RecipeDetailActivityNew.class,
                new Intent().putExtra("recipe_id", 1)).setup().get();
        TestUtil.waitFor("the recipe", () -> text(detail, R.id.recipe_name).length() > 0);
        detail.findViewById(R.id.photo_video_share_layout).performClick();
        // Signed out, the click starts no activity and shows the sign-in dialog instead.
        assertNull(shadowOf(detail).getNextStartedActivity());
        AlertDialog signIn = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(detail.getString(R.string.login_for_photo_video_text), shadowOf(signIn).getMessage());
        signIn.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Settling lets the sign-in from the positive button finish before the uid is read below.
        TestUtil.settle();

        String uid = ChefChiliUtils.getCurrentUserId();
        detail.findViewById(R.id.photo_video_share_layout).performClick();
        RecipePhotoVideoActivity photos = Robolectric.buildActivity(RecipePhotoVideoActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        RecyclerView videos = photos.findViewById(R.id.video_list);
        // A single child means the stored video has been bound to a row.
        TestUtil.waitFor("the video", () -> videos.getChildCount() == 1);
        videos.getChildAt(0).findViewById(R.id.vote_up_badge).findViewById(R.id.badge_image).performClick();
        // An up vote is written as like_status 1 in the current user's media_relation_history, so
        // the uid read after sign-in must match.
        TestUtil.waitFor("the vote", () -> Integer.valueOf(1).equals(FirebaseFirestore.getInstance()
                .document("user_contribution/food/user_collection/" + uid + "/media_relation_history/recipe_1_zoe_5").get().getResult().get("like_status")));
    }

    private static String text(RecipeDetailActivityNew detail, int id) {
        return ((TextView) detail.findViewById(id)).getText().toString();
    }
}
