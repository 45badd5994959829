/*
 * Tests that a signed-in user's reviews, review-relation history and media-relation history are
 * pulled from Firestore into the local RecipeDatabase. One test seeds documents under the user's
 * user_contribution path, starts Splash and waits for GlobalApplication.reviewsSynced and then the
 * relation votes. The other runs ReviewSyncTask and FullReviewSyncTask with nobody signed in and
 * checks that local rows stay. Firestore, auth and the reviewsSynced flag are static, so setUp
 * resets them before each test.
 */
package cc.seltavik.com.chefchili.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.AsyncTask;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import cc.seltavik.com.chefchili.TestUtil;
import cc.seltavik.com.chefchili.activity.AppHelper;
import cc.seltavik.com.chefchili.activity.Splash;
import cc.seltavik.com.chefchili.application.GlobalApplication;
import cc.seltavik.com.chefchili.callback.ReviewListener;
import cc.seltavik.com.chefchili.dbConnection.RecipeDatabase;
import cc.seltavik.com.chefchili.dto.LocalMediaRecord;
import cc.seltavik.com.chefchili.dto.Review;
import cc.seltavik.com.chefchili.dto.ReviewRelation;

@RunWith(RobolectricTestRunner.class)
public class ReviewSyncTest {

    /**
     * Copy-on-write because the tasks run on a thread pool and may call the listener while the
     * test polls the list.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    private final ReviewListener listener = new ReviewListener() {
        public void onSyncStarted() {
            events.add("started");
        }

        public void onSyncCompleted() {
            events.add("completed");
        }

        public void onSyncFailed() {
            events.add("failed");
        }
    };
    private RecipeDatabase db;

    @Before
    public void setUp() {
        FirebaseFirestore.clearAll();
        FirebaseAuth.getInstance().signOut();
        GlobalApplication.reviewsSynced = false;
        db = GlobalApplication.getDatabase();
    }

    /**
     * Builds a document from alternating name and value arguments, so an even count is expected.
     */
    private static void put(String path, Object... fields) {
        Map<String, Object> d = new HashMap<>();
        for (int i = 0; i < fields.length; i += 2) {
            d.put((String) fields[i], fields[i + 1]);
        }
        FirebaseFirestore.getInstance().document(path).set(d);
    }

    /**
     * Clears earlier events, runs the task on the pool and waits until the named callback arrives.
     */
    private void run(AsyncTask<Void, Void, Void> task, String outcome) {
        events.clear();
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        TestUtil.waitFor(outcome, () -> events.contains(outcome));
    }

    /**
     * Stores one local review vote and one local media vote by `user` on entity 1 at time 5, so a
     * test can see whether a sync keeps or replaces local rows.
     */
    private void relations(String user, int like) {
        ReviewRelation review = new ReviewRelation();
        review.setEntityId(1);
        review.setUserId(user);
        review.setLikeStatus(like);
        review.setTimeStamp(5);
        db.insertReviewRelation(review);
        LocalMediaRecord media = new LocalMediaRecord();
        media.setEntityId(1);
        media.setUserId(user);
        media.setLikeStatus(like);
        media.setTimeStamp(5);
        db.insertMediaRelation(media);
    }

    @Test
    public void aStartThroughSplashBringsRemoteReviewsReviewHistoryAndMediaRelationsIntoTheDatabase() {
        String uid = FirebaseAuth.getInstance().signInAsGuest().getUid();
        String me = "user_contribution/food/user_collection/" + uid;
        // Documents that lack a field come first: the ones after them are still read.
        put(me + "/review_collection/recipe_1", "entity_id", 1, "user_review", "Thin");
        // recipe_1 lacks user_rate and is read with rating 0; recipe_99 (no review text) and
        // recipe_3 (rate 0, blank text) are not stored, since only entities 1 and 2 end up saved.
        put(me + "/review_collection/recipe_2", "entity_id", 2, "user_rate", 4.5, "user_review", "Spicy", "time_stamp", 50L);
        put(me + "/review_collection/recipe_99", "entity_id", 99, "user_rate", 3, "time_stamp", 50L);
        put(me + "/review_collection/recipe_3", "entity_id", 3, "user_rate", 0, "user_review", " ");
        // Entries lacking like_status or time_stamp come before complete ones; the complete ones
        // for users a and b must still arrive.
        put(me + "/review_relation_history/recipe_0_c_50", "entity_id", 1, "user_id", "c", "time_stamp", 50L);
        put(me + "/review_relation_history/recipe_1_a_100", "entity_id", 1, "user_id", "a", "like_status", -1, "time_stamp", 100L);
        put(me + "/media_relation_history/recipe_0_d_60", "entity_id", 1, "user_id", "d", "like_status", 1);
        put(me + "/media_relation_history/recipe_1_b_200", "entity_id", 1, "user_id", "b", "like_status", 1, "time_stamp", 200L);
        // Local votes by z, which the signed-in sync replaces: afterwards z's review and media
        // votes read 0.
        relations("z", 1);

        AppHelper.getPrefs(RuntimeEnvironment.getApplication()).edit().putString("sp_selected_app_language_locale", "en").commit();
        Robolectric.buildActivity(Splash.class).setup();
        TestUtil.waitFor("the user's reviews", () -> GlobalApplication.reviewsSynced);
        assertEquals(2, db.getUserReviews(uid).size());
        assertEquals(0f, db.getUserReview(1, uid).getRating(), 0);
        assertEquals("Thin", db.getUserReview(1, uid).getReviewText());
        Review review = db.getUserReview(2, uid);
        assertEquals(4.5f, review.getRating(), 0);
        assertEquals("Spicy", review.getReviewText());
        // The remote document has no entity name, so "Pepperoni" comes from the local recipe data.
        assertEquals("Pepperoni", review.getEntityName());
        // Relations arrive after reviewsSynced is set, so each is polled for; review votes are
        // looked up under "883".
        TestUtil.waitFor("the media relations", () -> db.getMediaVote(1, "b", 200) == 1);
        TestUtil.waitFor("the review relations", () -> db.getReviewVote(1, "883", "a") == -1);
        assertEquals(0, db.getReviewVote(1, "883", "z"));
        assertEquals(0, db.getMediaVote(1, "z", 5));
    }

    @Test
    public void withNobodySignedInTheSyncTasksChangeNothing() {
        // A remote vote stored under another user, x, must not be fetched when nobody is signed
        // in.
        put("user_contribution/food/user_collection/x/review_relation_history/recipe_1_a_100",
                "entity_id", 1, "user_id", "a", "like_status", -1, "time_stamp", 100L);
        relations("z", 1);
        // ReviewSyncTask reports failed, while FullReviewSyncTask reports only started, and settle
        // confirms nothing more arrives.
        run(new ReviewSyncTask(listener), "failed");
        run(new FullReviewSyncTask(listener), "started");
        TestUtil.settle();
        assertEquals(List.of("started"), events);
        assertFalse(GlobalApplication.reviewsSynced);
        // Local votes by z survive, unlike in the signed-in sync.
        assertEquals(1, db.getReviewVote(1, "883", "z"));
        assertEquals(1, db.getMediaVote(1, "z", 5));
        assertEquals(0, db.getReviewVote(1, "883", "a"));
    }
}
