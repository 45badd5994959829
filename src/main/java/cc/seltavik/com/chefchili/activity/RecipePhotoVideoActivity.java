/*
 * Loads and shows the photos and videos users shared for one recipe. onCreate sets up two grids,
 * then chains two Firestore reads, the user list and then the vote counts. Only after both
 * complete does it run MediaLoadTask on the thread pool. The task joins each media entry with its
 * counts and the locally stored vote, then swaps the new items into the shown lists on the main
 * thread. The adapters later call back to read and fill the bitmap and URI caches, remove deleted
 * items and record vote changes, keyed by url or list position.
 */
package cc.seltavik.com.chefchili.activity;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cc.seltavik.com.chefchili.adapter.RecipeMediaAdapter;
import cc.seltavik.com.chefchili.application.GlobalApplication;
import cc.seltavik.com.chefchili.dto.MediaJsonUtil;
import cc.seltavik.com.chefchili.dto.Review;
import cc.seltavik.com.chefchili.utils.ChefChiliUtils;

import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.seltavik.cc.pizzaRecipes.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The photos and videos users shared for a recipe (extras term_id, term_name), one
 * RecipeMediaAdapter each. Every entry of a user_list document's user_photo / user_video list
 * becomes one Review item; its vote counts come from the recipe's media_relation_count when that
 * holds a document for it, and the signed-in user's vote from the local media votes. The activity
 * keeps the photo and video caches the adapters read and fill.
 */
public class RecipePhotoVideoActivity extends AppHelper {

    /**
     * Used both as the grids' span count and as each adapter's column count.
     */
    private static final int COLUMNS = 2;

    private final ArrayList<Review> photos = new ArrayList<>();
    private final ArrayList<Review> videos = new ArrayList<>();
    /**
     * These caches are keyed by media url and last as long as the screen, so a rebound row can
     * reuse an image already loaded.
     */
    private final HashMap<String, Bitmap> photoCache = new HashMap<>();
    private final HashMap<String, Bitmap> videoThumbnailCache = new HashMap<>();
    private final HashMap<String, Uri> videoUriCache = new HashMap<>();
    private RecipeMediaAdapter photoAdapter;
    private RecipeMediaAdapter videoAdapter;
    private ProgressBar progressBar;
    private TextView emptyText;
    private int entityId;

    /** Storage folder of the recipe photos (isPhoto) or videos; media urls are file names in it. */
    public static String getStorageFolderPath(boolean isPhoto) {
        // A media url joined to this folder gives its Storage path; for example, photo a.jpg lives
        // at user_contribution/food/recipe_photos/a.jpg.
        return isPhoto ? "user_contribution/food/recipe_photos/" : "user_contribution/food/recipe_videos/";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recipe_photo_video);
        // The id is 0 when no term_id is given.
        entityId = getIntent().getIntExtra("term_id", 0);
        setTitle(getIntent().getStringExtra("term_name"));
        progressBar = findViewById(R.id.progress_bar);
        emptyText = findViewById(R.id.empty_text);

        RecyclerView photoList = findViewById(R.id.photo_list);
        photoList.setLayoutManager(new GridLayoutManager(this, COLUMNS));
        photoAdapter = new RecipeMediaAdapter(this, photos, true, COLUMNS);
        photoList.setAdapter(photoAdapter);
        RecyclerView videoList = findViewById(R.id.video_list);
        videoList.setLayoutManager(new GridLayoutManager(this, COLUMNS));
        videoAdapter = new RecipeMediaAdapter(this, videos, false, COLUMNS);
        videoList.setAdapter(videoAdapter);

        FirebaseFirestore mFirestore = GlobalApplication.getFirestore();
        // The count read starts only after the list read finishes. The task receives both finished
        // tasks, failed or not, and handles failure itself.
        ChefChiliUtils.getEntityUserListRef(mFirestore, entityId).get().addOnCompleteListener(listTask ->
                ChefChiliUtils.getMediaRelationCountRef(mFirestore, entityId).get().addOnCompleteListener(countTask ->
                        new MediaLoadTask(listTask, countTask).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)));
    }

    public Bitmap getCachedPhoto(String url) {
        return photoCache.get(url);
    }

    public void cachePhoto(String url, Bitmap bitmap) {
        // A later put for the same url replaces the bitmap.
        photoCache.put(url, bitmap);
    }

    public Bitmap getCachedVideoThumbnail(String url) {
        return videoThumbnailCache.get(url);
    }

    public Uri getCachedVideoUri(String url) {
        return videoUriCache.get(url);
    }

    public void cacheVideo(String url, Bitmap thumbnail, Uri uri) {
        // The thumbnail and URI are stored together, so both lookups succeed for the same url.
        videoThumbnailCache.put(url, thumbnail);
        videoUriCache.put(url, uri);
    }

    /** A deleted photo or video leaves its list; all rows are bound again, as their positions move. */
    public void onMediaDeleted(boolean isPhoto, int index) {
        (isPhoto ? photos : videos).remove(index);
        (isPhoto ? photoAdapter : videoAdapter).notifyDataSetChanged();
        // The empty text checks both lists, so deleting the last photo shows it only when there
        // are no videos either.
        showEmptyText();
    }

    /**
     * Updates only the stored item and does not notify the adapter, so any change on screen is
     * left to the caller.
     */
    public void onVoteChanged(boolean isPhoto, int position, int newVote) {
        (isPhoto ? photos : videos).get(position).setUserVote(newVote);
    }

    private void showEmptyText() {
        emptyText.setVisibility(photos.isEmpty() && videos.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Builds the photo and video items off the main thread (the local vote is a database read)
     * and shows them.
     */
    private class MediaLoadTask extends AsyncTask<Void, Void, Void> {
        /**
         * Both tasks are already complete when this task runs, so reading their results does not
         * wait.
         */
        private final Task<QuerySnapshot> listTask;
        private final Task<QuerySnapshot> countTask;
        /**
         * Items gather in lists private to the task and reach the shown lists only in
         * onPostExecute, on the main thread.
         */
        private final ArrayList<Review> newPhotos = new ArrayList<>();
        private final ArrayList<Review> newVideos = new ArrayList<>();

        MediaLoadTask(Task<QuerySnapshot> listTask, Task<QuerySnapshot> countTask) {
            this.listTask = listTask;
            this.countTask = countTask;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // A failed user-list read leaves both new lists empty; onPostExecute still runs,
            // clears the shown items and hides the progress bar.
            if (!listTask.isSuccessful()) {
                System.out.println("Error getting documents: " + listTask.getException());
                return null;
            }
            // media_relation_count documents are named <userId>_<mediaTimestamp>.
            HashMap<String, Map<String, Object>> counts = new HashMap<>();
            // A failed count read only means no vote counts are merged; the items still load.
            if (countTask.isSuccessful()) {
                for (QueryDocumentSnapshot document : countTask.getResult()) {
                    counts.put(document.getId(), document.getData());
                }
            }
            for (QueryDocumentSnapshot document : listTask.getResult()) {
                // One user document can add items to both lists.
                addItems(document, "user_photo", true, counts, newPhotos);
                addItems(document, "user_video", false, counts, newVideos);
            }
            return null;
        }

        @SuppressWarnings("unchecked")
        private void addItems(QueryDocumentSnapshot document, String field, boolean isPhoto,
                              HashMap<String, Map<String, Object>> counts, ArrayList<Review> list) {
            Map<String, Object> data = document.getData();
            // Documents without this field add nothing to this list.
            if (data.get(field) == null)
                return;
            for (Map<String, Object> entry : (List<Map<String, Object>>) data.get(field)) {
                // Each entry is copied so the vote counts can be added without changing the
                // snapshot's own map.
                Map<String, Object> valueMap = new HashMap<>(entry);
                Review item = new Review();
                item.setEntityId(entityId);
                // Without user_id or base_user_id fields, the document id is used for both.
                item.setUserId(data.get("user_id") == null ? document.getId() : data.get("user_id").toString());
                item.setBaseUserId(data.get("base_user_id") == null ? document.getId() : data.get("base_user_id").toString());
                if (data.get("user_name") != null)
                    item.setUserName(data.get("user_name").toString());
                if (data.get("user_image_url") != null)
                    item.setUserImageUrl(data.get("user_image_url").toString());
                // A missing anonymity flag counts as 0; a present one is parsed from its text.
                item.setAnonymous(data.get("is_anonymous") == null ? 0 : Integer.parseInt(data.get("is_anonymous").toString()));
                // An unreadable timestamp is logged and not set, and the item is still added.
                try {
                    item.setMediaTimestamp(Long.parseLong(String.valueOf(valueMap.get("mediaTimestamp"))));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                // For example, base user u1 with timestamp 1700 looks up the count document
                // u1_1700.
                Map<String, Object> count = counts.get(item.getBaseUserId() + "_" + item.getMediaTimestamp());
                if (count != null) {
                    // The fetched counts replace any upVote and downVote the entry already
                    // carried.
                    valueMap.put("upVote", count.get("like_count"));
                    valueMap.put("downVote", count.get("dislike_count"));
                }
                if (isPhoto)
                    item.setUserPhoto(MediaJsonUtil.toJson(valueMap, true));
                else
                    item.setUserVideo(MediaJsonUtil.toJson(valueMap, false));
                // The user's own vote is a local database read, which is why this runs off the
                // main thread.
                item.setUserVote(GlobalApplication.getDatabase().getMediaVote(entityId,
                        item.getBaseUserId(), item.getMediaTimestamp()));
                list.add(item);
            }
        }

        @Override
        protected void onPostExecute(Void result) {
            // Clearing and refilling keeps the same list objects that the adapters hold.
            photos.clear();
            photos.addAll(newPhotos);
            videos.clear();
            videos.addAll(newVideos);
            photoAdapter.notifyDataSetChanged();
            videoAdapter.notifyDataSetChanged();
            progressBar.setVisibility(View.GONE);
            showEmptyText();
        }
    }
}
