/*
 * Exercises RecipeListActivity on the eight seed recipes. It checks the order each sort button
 * gives, and that toggling favourites agrees across the row icon, the local RecipeDatabase and the
 * user's Firestore favourite_collection. start and names are shared with the other activity tests.
 * start waits for the progress bar to hide, and names lays the list out and reads every row's name
 * except the last. Each test clears Firestore, signs out and resets preferences, so favourites and
 * prompts cannot carry over.
 */
package cc.seltavik.com.chefchili.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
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
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cc.seltavik.com.chefchili.TestUtil;
import cc.seltavik.com.chefchili.dbConnection.RecipeDatabase;

@RunWith(RobolectricTestRunner.class)
public class RecipeListActivityTest {

    @Before
    public void setUp() {
        FirebaseFirestore.clearAll();
        FirebaseAuth.getInstance().signOut();
        AppHelper.getPrefsEditor(RuntimeEnvironment.getApplication()).clear().putBoolean("know_how_shown", true).commit();
    }

    static RecipeListActivity start(Intent intent) {
        RecipeListActivity list = Robolectric.buildActivity(RecipeListActivity.class, intent).setup().get();
        // A hidden progress bar is the sign that loading ended; reorder waits on the same signal.
        TestUtil.waitFor("the list", () -> list.findViewById(R.id.progress_bar).getVisibility() == View.GONE);
        return list;
    }

    static List<String> names(RecipeListActivity list) {
        RecyclerView recycler = list.findViewById(R.id.recycler_view);
        recycler.measure(0, 0);
        // The tall layout binds every row, so findViewHolderForAdapterPosition returns a holder
        // for each position.
        recycler.layout(0, 0, 1080, 20000);
        List<String> names = new ArrayList<>();
        // Stopping one short of the count leaves out the trailing contribute row, so a list
        // holding only that row gives an empty result.
        for (int i = 0; i < recycler.getAdapter().getItemCount() - 1; i++) {
            names.add(((TextView) recycler.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.name)).getText().toString());
        }
        return names;
    }

    private static void reorder(RecipeListActivity list, int button) {
        list.findViewById(button).performClick();
        TestUtil.waitFor("the new order", () -> list.findViewById(R.id.progress_bar).getVisibility() == View.GONE);
    }

    private static View edubank(RecipeListActivity list, int position) {
        return ((RecyclerView) list.findViewById(R.id.recycler_view)).findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.edubank);
    }

    @Test
    public void listsSeedRecipesByRankThenByCaloriesEitherOrder() {
        RecipeListActivity list = start(new Intent(RuntimeEnvironment.getApplication(), RecipeListActivity.class));
        assertEquals(Arrays.asList("Margherita", "Pepperoni", "Quattro Formaggi", "Garden Vegetable", "Prosciutto e Funghi",
                "Spinach and Garlic", "Hawaiian", "Bianca with Arugula"), names(list));
        reorder(list, R.id.radio_button_second);
        // After each button the list reloads, and the names are read only once the progress bar
        // hides again.
        assertEquals(Arrays.asList("Spinach and Garlic", "Garden Vegetable", "Margherita", "Hawaiian", "Prosciutto e Funghi",
                "Pepperoni", "Quattro Formaggi", "Bianca with Arugula"), names(list));
        reorder(list, R.id.radio_button_fifth);
        assertEquals(Arrays.asList("Quattro Formaggi", "Pepperoni", "Prosciutto e Funghi", "Hawaiian", "Margherita",
                "Garden Vegetable", "Spinach and Garlic", "Bianca with Arugula"), names(list));
    }

    // Signed in: favourites saved locally and in Firestore, one sign-in prompt, the snackbar's favourites list, emptied by untoggling.
    @Test
    public void togglingFavouritesUpdatesButtonDatabaseFirestoreAndFavouritesList() {
        String uid = FirebaseAuth.getInstance().signInAsGuest().getUid();
        // is_firebase_login is set in the app's preferences alongside the FirebaseAuth guest
        // sign-in.
        AppHelper.getPrefsEditor(RuntimeEnvironment.getApplication()).putBoolean("is_firebase_login", true).commit();
        RecipeDatabase db = RecipeDatabase.getInstance(RuntimeEnvironment.getApplication());
        RecipeListActivity list = start(new Intent(RuntimeEnvironment.getApplication(), RecipeListActivity.class));
        names(list);
        edubank(list, 0).performClick();
        edubank(list, 2).performClick();
        // Rows 0 and 2 hold recipe ids 1 and 7, so favourites are saved by recipe id, not by row
        // position.
        TestUtil.waitFor("saved favourites", () -> db.isFavourite(1) && db.isFavourite(7));
        assertEquals(R.drawable.edubank_active, shadowOf(((android.widget.ImageView) edubank(list, 0)).getDrawable()).getCreatedFromResId());
        // Recipe 2 must stay absent, showing that only toggled recipes are written.
        assertTrue(favouriteDoc(uid, 1) && favouriteDoc(uid, 7) && !favouriteDoc(uid, 2));
        // Counting AlertDialogs among all shown dialogs shows that the second toggle did not
        // prompt again.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AlertDialog).count());
        assertEquals(list.getString(R.string.sign_in_msg_edubank), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        // The snackbar is shown through posted work, so the looper must idle before its action
        // view exists.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        list.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        RecipeListActivity favourites = start(shadowOf(list).getNextStartedActivity());
        // The favourites list keeps the main list's rank order, so Margherita comes before Quattro
        // Formaggi.
        assertEquals(Arrays.asList("Margherita", "Quattro Formaggi"), names(favourites));

        edubank(favourites, 0).performClick();
        // Untoggling in the favourites list removes that row, so position 0 then holds the
        // remaining favourite.
        TestUtil.waitFor("the list without it", () -> names(favourites).size() == 1);
        edubank(favourites, 0).performClick();
        TestUtil.waitFor("an empty list", () -> names(favourites).isEmpty());
        assertFalse(db.isFavourite(1) || db.isFavourite(7) || favouriteDoc(uid, 1) || favouriteDoc(uid, 7));
    }

    private static boolean favouriteDoc(String uid, int recipeId) {
        // The document id is "recipe_" plus the recipe id, matching the ids the local database
        // uses.
        return FirebaseFirestore.getInstance().document("user_contribution/food/user_collection/" + uid + "/favourite_collection/recipe_" + recipeId)
                .get().getResult().exists();
    }
}
