/*
 * Follows a recipe contribution from the list's last row to ContributeActivity through three
 * outcomes: a blank name, an online send and an offline send. send fills the form, answers the
 * photo picker with a content URI holding four bytes, presses send and returns the screen, so each
 * case can check whether it finished. The online case reads back the Firestore record and the
 * photo stored under the temporary folder. The offline case reads the pending row from the local
 * database. The stores are reset first because the assertions count exact records.
 */
package cc.seltavik.com.chefchili.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.storage.FirebaseStorage;
import com.seltavik.cc.pizzaRecipes.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import cc.seltavik.com.chefchili.TestUtil;
import cc.seltavik.com.chefchili.application.GlobalApplication;
import cc.seltavik.com.chefchili.dto.ContributedRecipe;

@RunWith(RobolectricTestRunner.class)
public class ContributeActivityTest {

    /**
     * The photo is written under this root and read back from a known path; JUnit deletes the
     * folder after the test.
     */
    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    /** Fills in the form, picks a photo and sends. */
    private static ContributeActivity send(Intent open, String name) {
        ContributeActivity screen = Robolectric.buildActivity(ContributeActivity.class, open).setup().get();
        ((EditText) screen.findViewById(R.id.contribute_recipe_name)).setText(name);
        ((EditText) screen.findViewById(R.id.contribute_tags)).setText(" hot, veg ,");
        ((EditText) screen.findViewById(R.id.contributor_name)).setText("Ann");
        screen.findViewById(R.id.pick_photo).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        // The picker must ask for any image through ACTION_GET_CONTENT.
        assertEquals(Intent.ACTION_GET_CONTENT + " image/*", pick.getAction() + " " + pick.getType());
        Uri photo = Uri.parse("content://media/photo/1");
        // The URI is registered before the result is delivered, so the screen can read the four
        // bytes of "jpeg" that are later compared with the stored file.
        shadowOf(screen.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream("jpeg".getBytes()));
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        screen.findViewById(R.id.send_contribution).performClick();
        return screen;
    }

    @Test
    public void theContributeRowOpensTheScreenWhichSendsOnlineOrKeepsPendingOffline() throws Exception {
        FirebaseFirestore.clearAll();
        FirebaseStorage.setStorageFolder(storage.getRoot());
        Context app = RuntimeEnvironment.getApplication();
        // Clearing the preferences and setting know_how_shown gives every run the same starting
        // state.
        AppHelper.getPrefsEditor(app).clear().putBoolean("know_how_shown", true).commit();
        String uid = FirebaseAuth.getInstance().signInAsGuest().getUid();
        RecipeListActivity list = RecipeListActivityTest.start(new Intent(app, RecipeListActivity.class));
        RecipeListActivityTest.names(list);
        RecyclerView recycler = list.findViewById(R.id.recycler_view);
        // The last adapter position is the contribute row that follows the recipes.
        recycler.findViewHolderForAdapterPosition(recycler.getAdapter().getItemCount() - 1).itemView.performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(ContributeActivity.class.getName(), open.getComponent().getClassName());

        // A name of a single space counts as blank: a toast appears and the screen stays open.
        ContributeActivity empty = send(open, " ");
        assertEquals(app.getString(R.string.contribute_name_required), ShadowToast.getTextOfLatestToast());
        assertFalse(empty.isFinishing());

        ContributeActivity online = send(open, "Fig Pizza");
        // The path contains the package name and the signed-in uid, so the read sees only this
        // user's contributions.
        String dir = "user_contribution/android/" + app.getPackageName() + "/PizzaRecipes_883/users/" + uid + "/contributions";
        List<QueryDocumentSnapshot> records = new ArrayList<>();
        // The list is refilled on every poll, so the size reflects the latest read instead of
        // accumulating.
        TestUtil.waitFor("the record", () -> {
            records.clear();
            GlobalApplication.getContributionFirestore().collection(dir).get().getResult().forEach(records::add);
            return online.isFinishing() && records.size() == 1;
        });
        DocumentSnapshot record = records.get(0);
        // The tags input " hot, veg ," is stored as [hot, veg]: the pieces are trimmed and the
        // empty piece after the last comma is dropped. entity_id is 0.
        assertEquals("Fig Pizza [hot, veg] 0", record.get("recipe_name") + " " + record.get("tags") + " " + record.get("entity_id"));
        // The photo is stored under the record's file_name, which ties the upload to its record.
        File stored = new File(storage.getRoot(), "user_contribution/food/recipe_photos/" + record.get("file_name"));
        TestUtil.waitFor("the photo", stored::isFile);
        assertArrayEquals("jpeg".getBytes(), Files.readAllBytes(stored.toPath()));
        assertEquals(app.getString(R.string.contribute_thanks), ShadowToast.getTextOfLatestToast());

        // With no active network, the same send still finishes the screen but keeps the
        // contribution locally.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertTrue(send(open, "Fig Pizza").isFinishing());
        TestUtil.waitFor("the pending row", () -> GlobalApplication.getDatabase().getContributedRecipes().size() == 1);
        ContributedRecipe pending = GlobalApplication.getDatabase().getContributedRecipes().get(0);
        assertTrue(pending.isPendingUpload());
        // In the local row the tags are one string joined by "#@#", not a list.
        assertEquals("Fig Pizza hot#@#veg", pending.getRecipeName() + " " + pending.getTags());
        assertTrue(new File(pending.getLocalFilePath()).isFile());
    }
}
