/*
 * Collects a new recipe contribution and sends it. A photo chosen through a content picker is
 * copied into the cache in onActivityResult, and its path is kept in photoPath. send requires a
 * filled name and a signed-in user, builds one ContributionItem from the trimmed fields, and
 * passes it to ChefChiliUtils.syncContributions. That call's callback either thanks the user and
 * closes the screen or reports failure. Picking a photo is optional and may happen any number of
 * times before sending.
 */
package cc.seltavik.com.chefchili.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import cc.seltavik.com.chefchili.callback.ErrorCallback;
import cc.seltavik.com.chefchili.dto.ContributionItem;
import cc.seltavik.com.chefchili.utils.ChefChiliUtils;

import com.seltavik.cc.pizzaRecipes.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * The contribution screen that the recipe list's "Add your recipe" row opens: a new recipe's
 * name, category, description, tags (comma-separated), contributor name and an optional photo,
 * sent with ChefChiliUtils.syncContributions.
 */
public class ContributeActivity extends AppHelper {

    /**
     * Request code that lets onActivityResult recognise the photo pick's result.
     */
    private static final int PICK_PHOTO = 1;

    /** The picked photo, copied into the cache; null when none was picked. */
    private String photoPath;

    /**
     * The Storage file name of a contributed photo or video, for example recipe_57_1234.jpg.
     */
    public static String getContributionFileName(int entityId, long timestamp, boolean isVideo) {
        // Names differ only by entity, timestamp and extension, so two uploads for one recipe in
        // the same millisecond share a name.
        return "recipe_" + entityId + "_" + timestamp + (isVideo ? ".mp4" : ".jpg");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contribute);
        findViewById(R.id.pick_photo).setOnClickListener(view -> startActivityForResult(
                new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_PHOTO));
        findViewById(R.id.send_contribution).setOnClickListener(view -> send());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores other requests, cancelled picks and results without a content URI, leaving any
        // earlier photoPath in place.
        if (requestCode != PICK_PHOTO || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        // Each pick gets its own timestamped cache file, so a newer pick never overwrites an
        // earlier one's file.
        File file = new File(getCacheDir(), "contribution_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = getContentResolver().openInputStream(data.getData());
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            // Copies in 8 KB chunks until read returns 0 or -1.
            for (int read; (read = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, read);
            }
            // Set only after the whole copy succeeded; on an IOException photoPath keeps its
            // previous value.
            photoPath = file.getPath();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the trimmed text of the EditText with this id in activity_contribute.
     */
    private String text(int id) {
        return ((EditText) findViewById(id)).getText().toString().trim();
    }

    private void send() {
        // The recipe name is the only required field; the other fields may be empty.
        if (TextUtils.isEmpty(text(R.id.contribute_recipe_name))) {
            Toast.makeText(this, R.string.contribute_name_required, Toast.LENGTH_SHORT).show();
            return;
        }
        // The dialog passes no dismiss listener, so nothing resends after sign-in and the user
        // taps send again.
        if (ChefChiliUtils.getCurrentUserId() == null) {
            showSignInDialog(true, getString(R.string.login_for_contribute_text), getString(R.string.skip_button_text), true, false, null);
            return;
        }
        ContributionItem item = new ContributionItem();
        item.setEntityId(0);
        item.setRecipeName(text(R.id.contribute_recipe_name));
        item.setCategory(text(R.id.contribute_category));
        item.setDescription(text(R.id.contribute_description));
        item.setContributorName(text(R.id.contributor_name));
        ArrayList<String> tags = new ArrayList<>();
        // For example "a, ,b," splits into "a", " ", "b"; blank entries are dropped and the rest
        // trimmed, giving [a, b].
        for (String tag : text(R.id.contribute_tags).split(",")) {
            if (!tag.trim().isEmpty()) {
                tags.add(tag.trim());
            }
        }
        item.setTags(tags);
        // Null when no photo was picked.
        item.setFilePath(photoPath);
        // The timestamp is stored as decimal text of the current milliseconds.
        item.setTimeStamp(String.valueOf(System.currentTimeMillis()));
        ArrayList<ContributionItem> items = new ArrayList<>();
        items.add(item);
        // onSuccess closes the screen; onError keeps it open with the fields intact for another
        // try.
        ChefChiliUtils.syncContributions(this, getPackageName(), items, new ErrorCallback() {
            @Override
            public void onSuccess() {
                Toast.makeText(ContributeActivity.this, R.string.contribute_thanks, Toast.LENGTH_SHORT).show();
                finish();
            }

            @Override
            public void onError(Exception error) {
                Toast.makeText(ContributeActivity.this, R.string.contribute_failed, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
