/*
 * Loads recipe reviews for display, combining the local RecipeStore with a Firestore collection of
 * user contributions. loadReviews first calls the store's deleteOtherUsersReviews, then reads the
 * recipe's user_list documents from Firestore. On success, ReviewSyncTask turns each qualifying
 * document of another user into a Review and saves it locally. It then posts the store's
 * other-user reviews into the reviews LiveData. loadReview and loadUserReviews read only the local
 * store. Each call starts new background work and returns its LiveData at once, and the data
 * arrives later through postValue.
 */
package cc.seltavik.com.chefchili.viewmodel;

import android.app.Application;
import android.os.AsyncTask;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import cc.seltavik.com.chefchili.application.GlobalApplication;
import cc.seltavik.com.chefchili.dto.Review;
import cc.seltavik.com.chefchili.store.RecipeStore;
import cc.seltavik.com.chefchili.utils.ChefChiliUtils;

import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ReviewViewModel extends AndroidViewModel {

    private MutableLiveData<Review> review;
    private MutableLiveData<ArrayList<Review>> reviews;
    private MutableLiveData<ArrayList<Review>> reviewsByUser;
    private RecipeStore repository;

    public ReviewViewModel(Application application) {
        super(application);
        if(review == null) {
            review = new MutableLiveData<>();
        }
        if(reviews == null) {
            reviews = new MutableLiveData<>();
        }
        if(reviewsByUser == null) {
            reviewsByUser = new MutableLiveData<>();
        }
        if(repository == null) {
            repository = GlobalApplication.getRecipeStore();
        }
    }

    /**
     * The posted list comes from the local store after the sync, not directly from Firestore. If
     * the Firestore read fails, nothing is posted.
     */
    public MutableLiveData<ArrayList<Review>> loadReviews(int recipeId, String userId) {
        new ReviewFetchTask(recipeId, userId).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return reviews;
    }
    public MutableLiveData<ArrayList<Review>> loadUserReviews(String userId) {
        // A fresh single-thread executor is made for each call. shutdown lets the queued query
        // finish and then releases the thread, without blocking the caller.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> {
            ArrayList<Review> result = (ArrayList<Review>) repository.getUserReviews(userId);
            reviewsByUser.postValue(result);
        });
        executor.shutdown();
        return reviewsByUser;
    }

    public MutableLiveData<Review> loadReview(int recipeId, String userId) {
        new ReviewLoadTask(recipeId, userId).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return review;
    }

    private class ReviewFetchTask extends AsyncTask {
        int recipeId;

        String userId;

        public ReviewFetchTask(int recipeId, String userId) {
            this.recipeId = recipeId;
            this.userId = userId;
        }
        @Override
        protected Object doInBackground(Object[] objects) {
            // This call completes before the Firestore request is issued, so it always runs before
            // any sync of this recipe's documents.
            GlobalApplication.getRecipeStore().deleteOtherUsersReviews(recipeId, userId);
            // Document path: user_contribution/food/entity_collection/recipe_<id>/user_list. For
            // example, recipe 42 reads recipe_42's user_list.
            String docPath = "recipe_" + recipeId;
            // get() is asynchronous, and the listener runs later on the main thread by default.
            // For that reason, parsing and saving are moved to ReviewSyncTask instead of being
            // done here.
            GlobalApplication.getFirestore().collection("user_contribution").document("food").collection("entity_collection").document(docPath).collection("user_list").get().addOnCompleteListener(task -> {
                if(task.isSuccessful()) {
                    new ReviewSyncTask(recipeId, task).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    System.out.println("Error getting documents: " + task.getException());
                }
            });
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {

        }
    }
    private class ReviewLoadTask extends AsyncTask {
        int recipeId;

        String userId;
        Review review;

        public ReviewLoadTask(int recipeId, String userId) {
            this.recipeId = recipeId;
            this.userId = userId;
        }
        @Override
        protected Object doInBackground(Object[] objects) {
            review = repository.getUserReview(recipeId, userId);
            // A null review posts nothing, so observers keep any earlier review.
            if(review != null) {
                ReviewViewModel.this.review.postValue(review);
            }
            return null;
        }
    }
    private class ReviewSyncTask extends AsyncTask {

        private int recipeId;
        private Task<QuerySnapshot> task;
        /**
         * Read when the task is created. Documents whose id equals it, ignoring case, are skipped,
         * whatever userId was passed to loadReviews.
         */
        private String currentUserId;

        public ReviewSyncTask(int recipeId, Task<QuerySnapshot> task) {
            this.recipeId = recipeId;
            this.task = task;
            currentUserId = ChefChiliUtils.getCurrentUserId();
        }


        @Override
        protected Object doInBackground(Object[] objects) {
            RecipeStore repo = GlobalApplication.getRecipeStore();
            Review r;
            // Store every other user's review that carries a rating or some text
            for(QueryDocumentSnapshot doc: task.getResult()) {
                if(!doc.getId().equalsIgnoreCase(currentUserId)) {
                    // A rating counts only when it is above 0, and text counts only when it is
                    // non-blank after trimming. A document with a non-numeric number or a missing
                    // required field is skipped.
                    try {
                        // For example, user_rate "0" with user_review " " is skipped, while
                        // user_rate "0" with user_review "Good" is stored with rating left unset.
                        if ((doc.getData().get("user_rate") != null && Float.parseFloat(doc.getData().get("user_rate").toString()) > 0) ||
                                (doc.getData().get("user_review") != null && doc.getData().get("user_review").toString().trim().length() > 0)) {
                            r = new Review();
                            r.setEntityId(recipeId);
                            r.setUserId(doc.getId());
                            // base_user_id falls back to the document id, which is still the user
                            // id at this point.
                            r.setBaseUserId(doc.getData().get("base_user_id") == null ? r.getUserId() : doc.getData().get("base_user_id").toString());
                            if (doc.getData().get("user_image_url") != null)
                                r.setUserImageUrl(doc.getData().get("user_image_url").toString());
                            if (doc.getData().get("user_name") != null)
                                r.setUserName(doc.getData().get("user_name").toString());
                            // userId is overwritten here from the user_id field. That field,
                            // time_stamp, app_id and app_name must be present.
                            r.setUserId(doc.getData().get("user_id").toString());
                            r.setTimeStamp(Long.parseLong(doc.getData().get("time_stamp").toString()));
                            // base_time_stamp falls back to time_stamp, so this must come after
                            // setTimeStamp.
                            r.setBaseTimeStamp(doc.getData().get("base_time_stamp") == null ? r.getTimeStamp() : Long.parseLong(doc.getData().get("base_time_stamp").toString()));
                            if (doc.getData().get("user_rate") != null) {
                                r.setRating(Float.parseFloat(doc.getData().get("user_rate").toString()));
                            }
                            r.setAppId(doc.getData().get("app_id").toString());
                            r.setAppName(doc.getData().get("app_name").toString());
                            // is_anonymous defaults to 0 when absent.
                            r.setAnonymous(doc.getData().get("is_anonymous") == null ? 0 : Integer.parseInt(doc.getData().get("is_anonymous").toString()));
                            if (doc.getData().get("user_review") != null) {
                                r.setReviewText(doc.getData().get("user_review").toString());
                            }
                            // Vote counts are parsed apart from the rest, so a bad count does not
                            // drop the review. For example, vote_up "3" with vote_down "x" keeps
                            // voteUp 3 and leaves voteDown unset.
                            try {
                                if (doc.getData().get("user_review_vote_up") != null) {
                                    r.setVoteUp(Integer.parseInt(doc.getData().get("user_review_vote_up").toString()));
                                }
                                if (doc.getData().get("user_review_vote_down") != null) {
                                    r.setVoteDown(Integer.parseInt(doc.getData().get("user_review_vote_down").toString()));
                                }
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                            try {
                                // A failure here leaves the vote status unset, and the review is still
                                // passed to saveReview.
                                r.setUserVote(repo.getReviewVote(r.getEntityId(), r.getAppId(), r.getBaseUserId()));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Saved once for each qualifying document. Nothing is posted until the
                            // whole loop has ended.
                            repo.saveReview(r);
                        }
                    } catch (NumberFormatException | NullPointerException e) {
                        // A bad number or a missing field in one document skips only that
                        // document; the loop carries on with the next.
                        e.printStackTrace();
                    }
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            // Runs on the main thread after every document has been saved, so the store query is
            // moved to another thread. It reads the reviews that were just saved, using the same
            // current user id that the loop skipped.
            ExecutorService e = Executors.newSingleThreadExecutor();
            e.execute(() -> {
                reviews.postValue((ArrayList<Review>) repository.getOtherUsersReviews(recipeId, currentUserId));
            });
            e.shutdown();
        }
    }
}
