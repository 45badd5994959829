/*
 * Tests the recipe reviews screen: submitting, editing and deleting the guest's own review,
 * listing other users' reviews, and voting on one. other() writes each seeded review to both the
 * recipe's user_list and the reviewer's review_collection. The checks read both Firestore copies
 * and the local database copy. start() opens recipe 1, and submit and assertShownAndStored form
 * the enter-and-verify pair the tests repeat.
 */
package cc.seltavik.com.chefchili.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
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
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;

import cc.seltavik.com.chefchili.TestUtil;
import cc.seltavik.com.chefchili.application.GlobalApplication;
import cc.seltavik.com.chefchili.dto.Review;

@RunWith(RobolectricTestRunner.class)
public class RecipeReviewsTest {

    /**
     * Full path prefixes, because doc() here takes whole paths rather than adding a root itself.
     */
    static final String USERS = "user_contribution/food/user_collection/";
    static final String LIST = "user_contribution/food/entity_collection/recipe_1/user_list/";
    private String uid;

    @Before
    public void setUp() {
        FirebaseFirestore.clearAll();
        uid = FirebaseAuth.getInstance().signInAsGuest().getUid();
    }

    /**
     * Returns the document's data map, which is null when the document is absent; the no-rating
     * test relies on that.
     */
    static Map<String, Object> doc(String path) {
        return FirebaseFirestore.getInstance().document(path).get().getResult().getData();
    }

    /**
     * The same map goes to both places. The votes start at 2 up and 1 down. time_stamp 100 and
     * app_id "883" are what the vote history key recipe_1_a_100 and the local vote lookup use.
     */
    private void other(String id, String name, Object rate, String text) {
        Map<String, Object> d = new HashMap<>();
        d.put("user_id", id);
        d.put("user_name", name);
        d.put("time_stamp", 100L);
        d.put("base_time_stamp", 100L);
        d.put("app_id", "883");
        d.put("app_name", "Pizza");
        d.put("user_rate", rate);
        d.put("user_review", text);
        d.put("user_review_vote_up", 2);
        d.put("user_review_vote_down", 1);
        FirebaseFirestore.getInstance().document(LIST + id).set(d);
        FirebaseFirestore.getInstance().document(USERS + id + "/review_collection/recipe_1").set(d);
    }

    private RecipeReviewsActivity start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecipeReviewsActivity.class)
                .putExtra("term_id", 1).putExtra("term_name", "Margherita").putExtra("imageName", "margherita.jpg");
        return Robolectric.buildActivity(RecipeReviewsActivity.class, intent).setup().get();
    }

    private void submit(RecipeReviewsActivity a, float rating, String text) {
        // The toast is reset so the toast checked later belongs to this submit.
        ShadowToast.reset();
        ((RatingBar) a.findViewById(R.id.edit_user_rate)).setRating(rating);
        ((EditText) a.findViewById(R.id.edit_user_review)).setText(text);
        a.findViewById(R.id.submit_button).performClick();
    }

    private void assertShownAndStored(RecipeReviewsActivity a, float rating, String text) {
        TextView shown = a.findViewById(R.id.current_user_review);
        // The check waits for both the shown text and the thanks toast, so the stores have
        // finished before they are read.
        TestUtil.waitFor("the review shown", () -> text.equals(shown.getText().toString())
                && "Thanks for your review".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(rating, ((RatingBar) a.findViewById(R.id.view_user_rate)).getRating(), 0);
        for (String path : new String[]{USERS + uid + "/review_collection/recipe_1", LIST + uid}) {
            assertEquals(rating, ((Number) doc(path).get("user_rate")).floatValue(), 0);
            assertEquals(text, doc(path).get("user_review"));
        }
        Review local = GlobalApplication.getDatabase().getUserReview(1, uid);
        assertEquals(rating, local.getRating(), 0);
        assertEquals(text, local.getReviewText());
    }

    @Test
    public void submitStoresAndShowsTheReviewEditChangesItDeleteZeroesIt() {
        RecipeReviewsActivity a = start();
        submit(a, 4f, "Crispy");
        assertShownAndStored(a, 4f, "Crispy");

        // Edit reopens the form, and the second submit replaces the rating and text in all three
        // copies.
        a.findViewById(R.id.edit).performClick();
        submit(a, 2f, "Soggy");
        assertShownAndStored(a, 2f, "Soggy");

        // Delete keeps the documents but zeroes the rating and drops the text. It then finishes
        // the screen and starts one carrying recipe_id 1.
        a.findViewById(R.id.delete).performClick();
        TestUtil.waitFor("the local review zeroed", () -> {
            Review r = GlobalApplication.getDatabase().getUserReview(1, uid);
            return r != null && r.getRating() == 0 && r.getReviewText() == null;
        });
        assertEquals(0f, ((Number) doc(LIST + uid).get("user_rate")).floatValue(), 0);
        assertNull(doc(USERS + uid + "/review_collection/recipe_1").get("user_review"));
        assertTrue(a.isFinishing());
        assertEquals(1, shadowOf(a).getNextStartedActivity().getIntExtra("recipe_id", 0));
    }

    @Test
    public void submitWithoutRatingAsksForOneAndStoresNothing() {
        RecipeReviewsActivity a = start();
        // A zero rating only shows the prompt, so no Firestore document or local review is
        // created.
        submit(a, 0f, "No stars");
        TestUtil.settle();
        assertEquals("Please rate this recipe", ShadowToast.getTextOfLatestToast());
        assertNull(doc(LIST + uid));
        assertNull(doc(USERS + uid + "/review_collection/recipe_1"));
        assertNull(GlobalApplication.getDatabase().getUserReview(1, uid));
    }

    private RecyclerView othersList(RecipeReviewsActivity a) {
        RecyclerView list = a.findViewById(R.id.other_reviews_list);
        TestUtil.waitFor("the other reviews", () -> list.getAdapter() != null);
        // The list is measured and laid out by hand at 1080 by 5000 so the RecyclerView creates
        // its child rows for getChildAt.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 5000);
        return list;
    }

    @Test
    public void otherUsersReviewsWithRatingOrTextAreListedNotEmptyOnesNorOwn() {
        // Reviewer a has a rating and text, b has text but a null rating, and c has rating 0 with
        // blank text. The own review and document "0", which lacks every field but the text, must
        // not be listed. Only a and b remain.
        other("a", "Ann", 4.5, "Great");
        other("b", "Ben", null, "Nice");
        other("c", "Cy", 0, "  ");
        other(uid, "Me", 5, "Mine");
        FirebaseFirestore.getInstance().document(LIST + "0").set(Map.of("user_review", "Lacks the other fields"));
        RecyclerView list = othersList(start());
        TreeSet<String> names = new TreeSet<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.user_name)).getText().toString());
        }
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(new TreeSet<>(Arrays.asList("Ann", "Ben")), names);
    }

    /**
     * Checks the badge counters, the counts in both Firestore copies, the history like_status, and
     * the local vote keyed by recipe 1, app id "883" and user a.
     */
    private void assertVotes(View item, int up, int down, int vote) {
        assertEquals(up + "", ((TextView) item.findViewById(R.id.vote_up_badge).findViewById(R.id.badge_counter)).getText());
        assertEquals(down + "", ((TextView) item.findViewById(R.id.vote_down_badge).findViewById(R.id.badge_counter)).getText());
        for (String path : new String[]{USERS + "a/review_collection/recipe_1", LIST + "a"}) {
            assertEquals(up + "", String.valueOf(doc(path).get("user_review_vote_up")));
            assertEquals(down + "", String.valueOf(doc(path).get("user_review_vote_down")));
        }
        assertEquals(vote, ((Number) doc(USERS + uid + "/review_relation_history/recipe_1_a_100").get("like_status")).intValue());
        TestUtil.waitFor("the local vote", () -> GlobalApplication.getDatabase().getReviewVote(1, "883", "a") == vote);
    }

    @Test
    public void upThenDownVoteFollowApplyVoteWithBadgesLockedUntilTheAnimationEnds() {
        other("a", "Ann", 4, "Great");
        View item = othersList(start()).getChildAt(0);
        View up = item.findViewById(R.id.vote_up_badge);
        View down = item.findViewById(R.id.vote_down_badge);

        // With the animation paused, the up tap already stores 3/1 and +1 while both badges stay
        // disabled. They are enabled only once the animation runs out.
        ShadowChoreographer.setPaused(true);
        up.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertFalse(up.isEnabled() || down.isEnabled());
        assertVotes(item, 3, 1, 1);
        TestUtil.settle();
        assertTrue(up.isEnabled() && down.isEnabled());

        // Switching from up to down moves one count each way: 3/1 becomes 2/2 with -1.
        down.performClick();
        TestUtil.settle();
        assertVotes(item, 2, 2, -1);
    }
}
