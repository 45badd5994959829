/*
 * Drives the recipe photo and video screen against Firestore, a storage folder inside a temporary
 * directory, and the local database. setUp seeds the guest's own two photos and another user's two
 * photos and one video, then opens the screen. open() waits until both lists hold every row, so
 * later position lookups never return null. The tests act on rows through the tap, row and icon
 * helpers. They then check the result in three places: Firestore documents, files under the
 * storage folder, and the local vote table. put and doc both prefix paths with
 * user_contribution/food/, so seeded paths and read paths always match.
 */
package cc.seltavik.com.chefchili.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.storage.FirebaseStorage;
import com.seltavik.cc.pizzaRecipes.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.time.Duration;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cc.seltavik.com.chefchili.TestUtil;
import cc.seltavik.com.chefchili.application.GlobalApplication;
import cc.seltavik.com.chefchili.dto.LocalMediaRecord;

@RunWith(RobolectricTestRunner.class)
public class RecipePhotoVideoActivityTest {

    /**
     * Each test gets a fresh root, which setUp hands to FirebaseStorage, so files written or
     * deleted by one test never reach another.
     */
    @Rule
    public TemporaryFolder storage = new TemporaryFolder();
    /**
     * GregorianCalendar counts months from zero, so month index 2 shows as 03 in the rows. t2 is
     * one minute later, which is why the second photo's shown time is one minute past the first.
     */
    private final long t1 = new GregorianCalendar(2021, 2, 4, 5, 6).getTimeInMillis();
    private final long t2 = t1 + 60000;
    /**
     * Uid of the guest signed in by setUp. Every own-user document path and count key is built
     * from it.
     */
    private String me;
    private RecipePhotoVideoActivity activity;

    @Before
    public void setUp() throws Exception {
        // Clearing first means the lists show only what this setUp writes.
        FirebaseFirestore.clearAll();
        me = FirebaseAuth.getInstance().signInAsGuest().getUid();
        FirebaseStorage.setStorageFolder(storage.getRoot());
        // The own user document is marked anonymous, so its rows show the guest sign-in text
        // rather than the stored user name. Its photos become rows 0 and 1, ahead of the other
        // user's rows.
        put("entity_collection/recipe_1/user_list/" + me, "user_name", "Me", "is_anonymous", 1,
                "user_photo", Arrays.asList(media("mine1.png", t1, 0), media("mine2.png", t2, 0)));
        put("user_collection/" + me + "/review_collection/recipe_1", "entity_id", 1);
        // Count document for the t1 own photo. The delete test expects it to be gone once
        // mine1.png is deleted.
        put("entity_collection/recipe_1/media_relation_count/" + me + "_" + t1, "like_count", 0);
        // The other user's photos become rows 2 and 3. The video's upVote of 3 makes media() store
        // downVote 1, which the video row shows as "3 1".
        put("entity_collection/recipe_1/user_list/zoe", "user_name", "Zoe", "is_anonymous", 0,
                "user_photo", Arrays.asList(media("big.png", t1, 0), media("zoe.png", t2, 0)),
                "user_video", Arrays.asList(media("zoe.mp4", t1, 3)));
        // Row 3 shows 5 and 1 from this count document, not from the photo map's zero votes.
        // vote() checks that this document moves with every tap.
        put("entity_collection/recipe_1/media_relation_count/zoe_" + t2, "like_count", 5, "dislike_count", 1);
        // Every seeded name gets a real 40 by 30 PNG, so decoding succeeds. The full-screen check
        // later reads this width of 40 back.
        for (String name : new String[] {"mine1.png", "mine2.png", "zoe.png", "big.png"}) {
            try (FileOutputStream out = new FileOutputStream(photoFile(name))) {
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        // The files are lengthened after being written. zoe.png becomes exactly 1 << 20 = 1048576
        // bytes and big.png one byte more, so the size cap is tested from both sides.
        try (RandomAccessFile atCap = new RandomAccessFile(photoFile("zoe.png"), "rw");
             RandomAccessFile overCap = new RandomAccessFile(photoFile("big.png"), "rw")) {
            atCap.setLength(1 << 20);
            overCap.setLength((1 << 20) + 1);
        }
        // A saved local vote of 1 for the other user's t2 photo makes row 3 start with the up icon
        // selected. It is also the start state for the vote transitions.
        LocalMediaRecord vote = new LocalMediaRecord();
        vote.setEntityId(1);
        vote.setUserId("zoe");
        vote.setTimeStamp(t2);
        vote.setLikeStatus(1);
        GlobalApplication.getDatabase().saveMediaVote(vote);
        open();
    }

    /**
     * term_id 1 selects the recipe_1 documents.
     */
    private void open() {
        Intent intent = new Intent().putExtra("term_id", 1).putExtra("term_name", "Pizza");
        activity = Robolectric.buildActivity(RecipePhotoVideoActivity.class, intent).setup().get();
        TestUtil.waitFor("the media", () -> list(R.id.photo_list).getChildCount() == 4 && list(R.id.video_list).getChildCount() == 1);
    }

    @After
    public void tearDown() {
        FirebaseAuth.getInstance().signOut();
    }

    @Test
    public void listsShowNamesTimesLanguagesAndCounts() {
        // Own photo rows show only name and time plus a delete button. Other users' photo rows add
        // the vote counts, and only the video row also shows the language.
        assertEquals(activity.getString(R.string.sign_in_guest_text) + " 2021/03/04 05:06", row(true, 0));
        assertEquals(View.VISIBLE, photo(0).findViewById(R.id.delete_item).getVisibility());
        assertEquals("Zoe 2021/03/04 05:07 5 1", row(true, 3));
        assertEquals(R.drawable.thumb_up_selected, icon(photo(3), R.id.vote_up_badge));
        assertEquals("Zoe 2021/03/04 05:06 en 3 1", row(false, 0));
    }

    @Test
    public void votesFollowTheTransitionsAndIgnoreTapsDuringTheAnimation() {
        // With the choreographer paused, the vote animation cannot finish, so the badges stay
        // locked after the first tap. That tap turns the up vote into a down vote: 5/1 becomes
        // 4/2.
        ShadowChoreographer.setPaused(true);
        tap(photo(3), R.id.vote_down_badge);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // This down tap lands while the badges are still locked. Had it counted, it would clear
        // the down vote to 4/1, as the later down tap on a down vote does. Getting 4/2 again shows
        // it was ignored.
        vote(false, 4, 2, -1);
        // The rest trace every transition: up on a down vote gives 5/1 and +1, up again clears to
        // 4/1 and 0, down gives 4/2 and -1, down again clears to 4/1, and up returns to 5/1.
        vote(true, 5, 1, 1);
        vote(true, 4, 1, 0);
        vote(false, 4, 2, -1);
        vote(false, 4, 1, 0);
        vote(true, 5, 1, 1);
    }

    @Test
    public void deletingOwnPhotoRemovesItFromFirestoreStorageAndList() {
        // Confirming the dialog deletes mine1.png. The t2 photo then moves up to row 0, and the
        // user document keeps only the second photo map.
        photo(0).findViewById(R.id.delete_item).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestUtil.waitFor("the delete", () -> list(R.id.photo_list).getChildCount() == 3);
        assertEquals(activity.getString(R.string.sign_in_guest_text) + " 2021/03/04 05:07", row(true, 0));
        List<?> left = (List<?>) doc("entity_collection/recipe_1/user_list/" + me).get("user_photo");
        assertEquals(1, left.size());
        assertEquals("mine2.png", ((Map<?, ?>) left.get(0)).get("url"));
        assertFalse(doc("entity_collection/recipe_1/media_relation_count/" + me + "_" + t1).exists());
        assertFalse(photoFile("mine1.png").exists());
    }

    @Test
    public void deletingOwnPhotoWithAnUnreadableTimeEndsAsAFailedDelete() {
        // put replaces the whole document, so the second own photo now has the string "soon" as
        // its timestamp. open() builds a new activity that reads this version.
        put("entity_collection/recipe_1/user_list/" + me, "user_name", "Me", "is_anonymous", 1,
                "user_photo", Arrays.asList(media("mine1.png", t1, 0), media("mine2.png", "soon", 0)));
        open();
        photo(1).findViewById(R.id.delete_item).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After the failed delete, the Firestore list still holds both photos and the file
        // remains.
        TestUtil.settle();
        assertEquals(activity.getString(R.string.delete_photo_video_failed_text), ShadowToast.getTextOfLatestToast());
        assertEquals(2, ((List<?>) doc("entity_collection/recipe_1/user_list/" + me).get("user_photo")).size());
        assertTrue(photoFile("mine2.png").exists());
    }

    @Test
    public void photoOverTheCapShowsDefaultOneAtTheCapOpensFullScreenOnTap() throws Exception {
        // Row 2 holds the file one byte over the cap, which shows the default image. Row 3 holds
        // the file exactly at the cap, which decodes.
        ImageView big = photo(2).findViewById(R.id.image);
        ImageView small = photo(3).findViewById(R.id.image);
        TestUtil.waitFor("the photos", () -> big.getDrawable() != null && small.getDrawable() != null);
        assertEquals(R.drawable.default_image, shadowOf(big.getDrawable()).getCreatedFromResId());
        // A holder bound again before its download ends keeps the photo it shows now.
        RecyclerView.Adapter<RecyclerView.ViewHolder> photos = list(R.id.photo_list).getAdapter();
        // The holder is bound to row 2 and back to row 3 before its download settles. The layout
        // params are put back afterwards, so only the image binding differs from before.
        RecyclerView.ViewHolder holder = list(R.id.photo_list).findViewHolderForAdapterPosition(3);
        ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
        photos.onBindViewHolder(holder, 2);
        photos.onBindViewHolder(holder, 3);
        holder.itemView.setLayoutParams(params);
        TestUtil.settle();
        assertTrue(small.isEnabled());
        assertTrue(small.getDrawable() instanceof BitmapDrawable);
        // A photo that cannot be written opens no full screen view.
        File shared = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PODCASTS), "sharing/contributed_photos");
        shared.getParentFile().mkdirs();
        assertTrue(shared.createNewFile());
        small.performClick();
        // The image is disabled while the save runs and enabled again after the failure, and no
        // activity is started.
        TestUtil.waitFor("the failed save", () -> !small.isEnabled());
        TestUtil.waitFor("the photo enabled again", small::isEnabled);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(shared.delete());
        small.performClick();
        // A one-element array lets the lambda store the intent it sees, since a lambda can only
        // capture effectively final locals.
        Intent[] next = new Intent[1];
        TestUtil.waitFor("the full screen view", () -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(FullScreenViewActivityBitmap.class.getName(), next[0].getComponent().getClassName());
        // Starting the full-screen activity with that intent must show the 40-pixel-wide bitmap
        // written in setUp.
        ImageView full = Robolectric.buildActivity(FullScreenViewActivityBitmap.class, next[0]).setup().get()
                .findViewById(R.id.full_screen_image);
        assertEquals(40, ((BitmapDrawable) full.getDrawable()).getBitmap().getWidth());
    }

    /**
     * Taps one badge of row 3 and waits until its image is enabled again, which marks the end of
     * the animation. It then checks the row counts, both icons, the count document, the history
     * like_status and the local vote.
     */
    private void vote(boolean up, int ups, int downs, int vote) {
        View icon = tap(photo(3), up ? R.id.vote_up_badge : R.id.vote_down_badge);
        TestUtil.waitFor("the animation", icon::isEnabled);
        assertEquals("Zoe 2021/03/04 05:07 " + ups + " " + downs, row(true, 3));
        assertEquals(vote > 0 ? R.drawable.thumb_up_selected : R.drawable.thumb_up, icon(photo(3), R.id.vote_up_badge));
        assertEquals(vote < 0 ? R.drawable.thumb_down_selected : R.drawable.thumb_down, icon(photo(3), R.id.vote_down_badge));
        DocumentSnapshot count = doc("entity_collection/recipe_1/media_relation_count/zoe_" + t2);
        assertEquals(ups + " " + downs, count.getLong("like_count") + " " + count.getLong("dislike_count"));
        // The ternary boxes the vote to Integer. When the vote is cleared, the history document
        // must hold no like_status at all.
        assertEquals(vote == 0 ? null : vote, doc("user_collection/" + me + "/media_relation_history/recipe_1_zoe_" + t2).get("like_status"));
        TestUtil.waitFor("the local vote", () -> GlobalApplication.getDatabase().getMediaVote(1, "zoe", t2) == vote);
    }

    /**
     * Sends a down and up pair at the same instant to the badge's inner image. The image is
     * returned so callers can wait for it to become enabled.
     */
    private View tap(View row, int badge) {
        View view = row.findViewById(badge).findViewById(R.id.badge_image);
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        return view;
    }

    private RecyclerView list(int id) {
        return activity.findViewById(id);
    }

    private View photo(int position) {
        return list(R.id.photo_list).findViewHolderForAdapterPosition(position).itemView;
    }

    /** The row's visible texts, joined by spaces. */
    private String row(boolean isPhoto, int position) {
        View row = list(isPhoto ? R.id.photo_list : R.id.video_list).findViewHolderForAdapterPosition(position).itemView;
        StringBuilder text = new StringBuilder();
        for (int id : new int[] {R.id.user_name, R.id.media_time, R.id.media_lang, R.id.vote_up_badge, R.id.vote_down_badge}) {
            View view = row.findViewById(id);
            // Badges are containers whose number sits in badge_counter, while name, time and
            // language are plain TextViews.
            TextView label = view instanceof TextView ? (TextView) view : view.findViewById(R.id.badge_counter);
            // Hidden views add nothing, which is how own rows come out as just name and time.
            text.append(view.getVisibility() == View.VISIBLE ? label.getText() + " " : "");
        }
        return text.toString().trim();
    }

    /**
     * Gives the resource id that the badge image's drawable was created from, as recorded by the
     * Robolectric shadow.
     */
    private int icon(View row, int badge) {
        return shadowOf(((ImageView) row.findViewById(badge).findViewById(R.id.badge_image)).getDrawable()).getCreatedFromResId();
    }

    private File photoFile(String name) {
        File file = new File(storage.getRoot(), RecipePhotoVideoActivity.getStorageFolderPath(true) + name);
        // The parent folders are created so setUp can write the seeded files.
        file.getParentFile().mkdirs();
        return file;
    }

    private static DocumentSnapshot doc(String path) {
        return FirebaseFirestore.getInstance().document("user_contribution/food/" + path).get().getResult();
    }

    /**
     * time is an Object so a non-number such as "soon" can be stored. downVote uses integer
     * division: 3 gives 1 and 0 gives 0.
     */
    private static Map<String, Object> media(String url, Object time, int votes) {
        Map<String, Object> entry = new HashMap<>();
        entry.put("url", url);
        entry.put("mediaTimestamp", time);
        entry.put("appLang", "en");
        entry.put("upVote", votes);
        entry.put("downVote", votes / 2);
        return entry;
    }

    /**
     * fields are name and value pairs. An odd count throws at fields[i + 1], and set replaces any
     * existing document.
     */
    private static void put(String path, Object... fields) {
        Map<String, Object> data = new HashMap<>();
        for (int i = 0; i < fields.length; i += 2) {
            data.put((String) fields[i], fields[i + 1]);
        }
        FirebaseFirestore.getInstance().document("user_contribution/food/" + path).set(data);
    }
}
