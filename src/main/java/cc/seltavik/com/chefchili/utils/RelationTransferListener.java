/*
 * Handles the end of a read of one user's relation collection. On success, every document becomes
 * a Review that keeps the old fields but carries newUid as its user id. The whole list then goes
 * to ChefChiliUtils.syncReviewsOrMore, with both collection references and both user ids. On
 * failure, the read's exception goes to the callback and the sync is never called. The listener
 * only holds its constructor values and reads the task result, so one instance serves one
 * transfer.
 */
package cc.seltavik.com.chefchili.utils;

import androidx.annotation.NonNull;

import cc.seltavik.com.chefchili.callback.ErrorCallback;
import cc.seltavik.com.chefchili.dto.Review;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.ArrayList;
import java.util.Map;

/**
 * Moves the relation documents (reviews or favourites, "recipe_&lt;id&gt;") read from the old user's
 * collection to the new user's: each becomes a Review under the new user id, and
 * ChefChiliUtils.syncReviewsOrMore writes them in one batch, then deletes the old documents and,
 * for reviews, moves the entity user lists. The callback hears onSuccess, or onError when the
 * read or the batch failed.
 */
public class RelationTransferListener implements OnCompleteListener<QuerySnapshot> {

    /**
     * newUid is written into every converted Review, while userId, the old owner, is only passed
     * on to the sync call.
     */
    private final String newUid;
    private final String userId;
    private final String entityName;
    private final boolean isReview;
    private final CollectionReference newColRef;
    private final FirebaseFirestore db;
    private final CollectionReference colRef;
    private final ErrorCallback callback;

    /** entityName is the entity type given to documents that carry none ("recipe"). */
    public RelationTransferListener(String newUid, String userId, String entityName, boolean isReview,
                                    CollectionReference newColRef, FirebaseFirestore db, CollectionReference colRef, ErrorCallback callback) {
        this.newUid = newUid;
        this.userId = userId;
        this.entityName = entityName;
        this.isReview = isReview;
        this.newColRef = newColRef;
        this.db = db;
        this.colRef = colRef;
        this.callback = callback;
    }

    @Override
    public void onComplete(@NonNull Task<QuerySnapshot> task) {
        // A failed read stops here, so nothing is written or deleted.
        if (!task.isSuccessful()) {
            callback.onError(task.getException());
            return;
        }
        // An empty result still reaches the sync call, as an empty list.
        ArrayList<Review> relations = new ArrayList<>();
        for (QueryDocumentSnapshot document : task.getResult()) {
            Map<String, Object> data = document.getData();
            Review review = new Review();
            // number goes through double, so the int and long casts truncate: a stored "4.9"
            // becomes 4, while user_rate 4.5 keeps its fraction as a float.
            review.setEntityId((int) number(data, "entity_id"));
            review.setEntityName(text(data, "entity_name"));
            review.setEntityImage(text(data, "entity_image"));
            // Only a missing or null entity_type falls back to entityName; any present value is
            // kept as its text.
            review.setTermType(data.get("entity_type") == null ? entityName : text(data, "entity_type"));
            review.setTableName(text(data, "table_name"));
            // This is the one field not copied from the old document, and it is what rebinds the
            // relation; base_user_id stays as stored.
            review.setUserId(newUid);
            review.setBaseUserId(text(data, "base_user_id"));
            review.setUserName(text(data, "user_name"));
            review.setUserImageUrl(text(data, "user_image_url"));
            review.setAnonymous((int) number(data, "is_anonymous"));
            review.setRating((float) number(data, "user_rate"));
            review.setReviewText(text(data, "user_review"));
            review.setTimeStamp((long) number(data, "time_stamp"));
            review.setBaseTimeStamp((long) number(data, "base_time_stamp"));
            review.setVoteUp((int) number(data, "user_review_vote_up"));
            review.setVoteDown((int) number(data, "user_review_vote_down"));
            review.setAppId(text(data, "app_id"));
            review.setAppName(text(data, "app_name"));
            relations.add(review);
        }
        ChefChiliUtils.syncReviewsOrMore(relations, db, newColRef, colRef, userId, newUid, isReview, callback);
    }

    private static String text(Map<String, Object> data, String field) {
        return data.get(field) == null ? null : data.get(field).toString();
    }

    /** A missing field counts as 0; numbers may be stored as text. */
    private static double number(Map<String, Object> data, String field) {
        // Text that is not a number makes parseDouble throw NumberFormatException, which leaves
        // onComplete before the sync call.
        return data.get(field) == null ? 0 : Double.parseDouble(data.get(field).toString());
    }
}
