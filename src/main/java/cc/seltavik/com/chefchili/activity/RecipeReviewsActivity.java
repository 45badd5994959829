/*
 * Shows the signed-in user's review of one recipe, together with other users' reviews of it, and
 * lets the user add, edit or delete their own. onCreate reads the recipe id and the launch flags
 * from the intent, binds the views, wires the listeners and registers two LiveData observers on
 * ReviewViewModel. The current-review observer switches between the read-only view and the edit
 * form. Submitting builds a Review and saves it in ReviewSubmitTask, which observes the current
 * review again once the save is done. onBackPressed either returns the deleted and refreshed flags
 * to the caller or opens the recipe detail screen, depending on how this screen was launched.
 */
package cc.seltavik.com.chefchili.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cc.seltavik.com.chefchili.adapter.ReviewListAdapter;
import cc.seltavik.com.chefchili.callback.ReviewSaveCallback;
import cc.seltavik.com.chefchili.dto.Review;
import cc.seltavik.com.chefchili.utils.ChefChiliUtils;
import cc.seltavik.com.chefchili.viewmodel.ReviewViewModel;

import com.seltavik.cc.pizzaRecipes.R;
import com.google.firebase.auth.FirebaseAuth;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class RecipeReviewsActivity extends FragmentActivity {

    /**
     * Formats the stored review's timestamp as year/month/day hour:minute. Its fixed English
     * locale keeps the digits the same whatever language the app uses.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.ENGLISH);
    /**
     * Last rating set in the edit bar. Submit requires it to be above 0. It also follows
     * programmatic setRating calls, because the rating listener fires for those too.
     */
    private float ratingValue;
    /**
     * Trimmed text of the edit box, updated on every keystroke. It starts empty rather than null.
     */
    private String reviewText;
    private RatingBar viewRatingBar;
    private TextView reviewDateView;
    private TextView reviewTextView;
    private ProgressBar progressBar;
    /**
     * Launch flags from the intent. intentForEdit opens the editor once the stored review loads
     * and closes the screen after a save. fromUserReview selects the return path in onBackPressed.
     * fromRecipeReviewEdit opens the editor once and is then cleared.
     */
    private boolean intentForEdit, fromUserReview, fromRecipeReviewEdit;
    /**
     * Returned to the caller in onBackPressed. Delete sets it to true, and any submit with a
     * rating sets it back to false.
     */
    private boolean reviewDeleted;
    /**
     * Returned to the caller in onBackPressed. It is set to true by the save task and to false by
     * delete.
     */
    private boolean reviewRefreshed;
    private int recipeId;
    private String userId;
    /**
     * The stored review as delivered by the observer, but only when it has a rating or text. Null
     * means the user has no review, and the edit form is shown.
     */
    private Review userReview;
    private ReviewViewModel viewModel;
    private RecyclerView otherReviewsList;

    // reviews
    private LinearLayout editReviewLayout, viewReviewLayout;
    private TextView rateAppText;
    private RatingBar editRatingBar;
    private ImageView userImage;
    private TextView userNameView;
    private TextView submitButton;
    private EditText editReviewText;
    private ImageView editButton, deleteButton;
    private TextView cancelEditView;
    private TextView emptyText;
    private String userName, userImageUrl, termName, imageName;
    /**
     * Kept so that onDestroy can cancel a save that is still running.
     */
    private ReviewSubmitTask reviewTask;
    private Observer<Review> currentReviewObserver;
    private Observer<ArrayList<Review>> otherReviewsObserver;

    public RecipeReviewsActivity() {
        ratingValue = 0.0F;
        reviewText = "";
    }

    private void setupListeners() {

        // Also fires when the edit button preloads the stored rating, so ratingValue always
        // matches what the bar shows.
        editRatingBar.setOnRatingBarChangeListener((ratingBar, rating, fromUser) -> {
            ratingValue = ratingBar.getRating();
        });

        editReviewText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The value is trimmed, so text made only of spaces is stored as an empty string.
                reviewText = editReviewText.getText().toString().trim();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Switches to the edit form. With a stored review, it also shows cancel and preloads both
        // fields, and through the listeners above this refreshes ratingValue and reviewText.
        editButton.setOnClickListener(v -> {
            editReviewLayout.setVisibility(View.VISIBLE);
            rateAppText.setVisibility(View.VISIBLE);
            viewReviewLayout.setVisibility(View.GONE);

            if (userReview != null) {
                cancelEditView.setVisibility(View.VISIBLE);
                editRatingBar.setRating(userReview.getRating());
                editReviewText.setText(userReview.getReviewText());
            }
        });

        cancelEditView.setOnClickListener(v -> {
            editReviewLayout.setVisibility(View.GONE);
            rateAppText.setVisibility(View.GONE);
            viewReviewLayout.setVisibility(View.VISIBLE);

            //hide the keyboard once the cancel button click
            InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        });

        // Deleting is a write through updateReview, not a removal. The loaded object itself gets
        // rating 0, no text, zero votes, a fresh timestamp and syncTime 0. The current-review
        // observer treats such a review as absent. The screen then closes through onBackPressed
        // and reports reviewDeleted as true.
        deleteButton.setOnClickListener(v -> {
            if (userReview != null) {
                Review zeroReview = userReview;
                zeroReview.setRating(0.0F);
                zeroReview.setReviewText(null);
                zeroReview.setVoteUp(0);
                zeroReview.setVoteDown(0);
                zeroReview.setTimeStamp(System.currentTimeMillis());
                zeroReview.setSyncTime(0L);

                ChefChiliUtils.updateReview(zeroReview, true);
                userReview = null;

                cancelEditView.setVisibility(View.GONE);
                editReviewLayout.setVisibility(View.VISIBLE);
                rateAppText.setVisibility(View.VISIBLE);
                viewReviewLayout.setVisibility(View.GONE);

                reviewDeleted = true;
                reviewRefreshed = false;

                onBackPressed();
            }
        });

        // A rating of 0 only shows a hint toast. Otherwise, if nothing changed since the stored
        // review, it just returns to the read-only view. If something changed, a new Review with
        // the user id as its document id is saved in the background.
        submitButton.setOnClickListener(v -> {
            if (ratingValue > 0.0f) {
                if (userReview != null && (userReview.getReviewText() != null || reviewText == null) && userReview.getReviewText().equals(reviewText) && userReview.getRating() == ratingValue) {
                    //if already exists and same, do nothing
                    editReviewLayout.setVisibility(View.GONE);
                    rateAppText.setVisibility(View.GONE);
                    viewReviewLayout.setVisibility(View.VISIBLE);
                } else {
                    try {
                        Review review = new Review();
                        review.setEntityId(recipeId);
                        review.setEntityName(termName);
                        review.setReviewText(reviewText);
                        review.setEntityImage(imageName);
                        review.setRating(ratingValue);
                        review.setUserId(userId);
                        review.setDocumentId(userId);
                        long currentTime = System.currentTimeMillis();
                        review.setTimeStamp(currentTime);
                        review.setSyncTime(currentTime);

                        //to check pending updates,
                        if (userReview != null && (!reviewText.equals(userReview.getReviewText()) || userReview.getRating() != ratingValue)) {
                            review.setSyncTime(0L);
                        }

                        review.setUserName(userName);
                        review.setUserImageUrl(userImageUrl);
                        review.setTermType("recipe");
                        review.setAppId("883");

                        review.setAppName(getString(R.string.app_name));
                        // If no user is signed in, getCurrentUser returns null and this line
                        // throws. The catch below handles it, so no save task starts.
                        review.setAnonymous(FirebaseAuth.getInstance().getCurrentUser().isAnonymous() ? 1 : 0);

                        reviewTask = new ReviewSubmitTask(review);
                        reviewTask.executeOnExecutor(ReviewSubmitTask.THREAD_POOL_EXECUTOR);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    editReviewText.clearFocus();
                }

                // Cleared on both the unchanged path and the save path, so a later back press
                // reports no deletion.
                reviewDeleted = false;

            } else {
                ChefChiliUtils.showToastWithGravity(getString(R.string.rate_this_recipe), RecipeReviewsActivity.this, 0);
            }

            //hide the keyboard once the submit button click
            InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        });
    }

    /**
     * Each call asks the view model for the user's review again and attaches
     * currentReviewObserver. ReviewSubmitTask calls this after a save to show the new data.
     */
    private void observeCurrentReview() {
        viewModel.loadReview(recipeId, userId).observe(RecipeReviewsActivity.this, currentReviewObserver);
    }

    private void observeOtherReviews() {
        viewModel.loadReviews(recipeId, userId).observe(this, otherReviewsObserver);
    }

    /**
     * Must run before observeOtherReviews and observeCurrentReview, because those pass these two
     * fields to LiveData.
     */
    private void createObservers() {
        currentReviewObserver = review -> {
            // A review counts as present only with a rating above 0 or non-empty text. So the
            // zeroed review written by delete brings back the empty edit form.
            if (review != null && (review.getRating() > 0 || ChefChiliUtils.isNotEmptyString(review.getReviewText()))) {
                userReview = review;
                editReviewLayout.setVisibility(View.GONE);
                rateAppText.setVisibility(View.GONE);
                viewReviewLayout.setVisibility(View.VISIBLE);

                viewRatingBar.setRating(userReview.getRating());
                Timestamp reviewDate = new Timestamp(userReview.getTimeStamp());
                reviewDateView.setText(dateFormat.format(reviewDate));
                reviewTextView.setText(userReview.getReviewText());
                // fromRecipeReviewEdit is cleared so later updates do not reopen the editor.
                // intentForEdit stays set until a save finishes in ReviewSubmitTask.
                if (intentForEdit || fromRecipeReviewEdit) {
                    fromRecipeReviewEdit = false;
                    editButton.performClick();
                }
            } else {
                System.out.println("current review not found");
                cancelEditView.setVisibility(View.GONE);
                editReviewLayout.setVisibility(View.VISIBLE);
                rateAppText.setVisibility(View.VISIBLE);
                viewReviewLayout.setVisibility(View.GONE);
            }
        };
        otherReviewsObserver = otherReviews -> {
            if (otherReviews != null && otherReviews.size() > 0) {
                System.out.println("current review others, count: " + otherReviews.size());
                otherReviewsList.setAdapter(new ReviewListAdapter(otherReviews));
                otherReviewsList.setVisibility(View.VISIBLE);
                emptyText.setVisibility(View.GONE);
            } else {
                otherReviewsList.setVisibility(View.GONE);
                emptyText.setVisibility(View.VISIBLE);
            }
            // The spinner is hidden after the first list result, whether or not it holds any
            // reviews.
            progressBar.setVisibility(View.GONE);
        };
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * With fromUserReview, the caller receives RESULT_OK with the deleted and refreshed flags.
     * Otherwise this screen closes and a new RecipeDetailActivityNew opens on this recipe alone: a
     * one-item id list at position 0, always marked as refreshed.
     */
    @Override
    public void onBackPressed() {
        if (fromUserReview) {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("is_recie_review_deleted", reviewDeleted);
            returnIntent.putExtra("is_recipe_refreshed", reviewRefreshed);
            setResult(Activity.RESULT_OK, returnIntent);
            super.onBackPressed();
        } else {
            super.onBackPressed();
            Intent intent = new Intent(this, RecipeDetailActivityNew.class);
            Bundle bun = new Bundle();
            bun.putInt("recipe_id", recipeId);
            bun.putInt("selectedRecipePos", 0);
            ArrayList<Integer> list = new ArrayList<>();
            list.add(recipeId);
            bun.putIntegerArrayList("recipe_id_list", list);
            bun.putBoolean("is_recie_review_deleted", reviewDeleted);
            bun.putBoolean("is_recipe_refreshed", true);
            intent.putExtras(bun);
            startActivity(intent);
        }
    }

    /**
     * The window feature is requested before super.onCreate and setContentView, because Android
     * only accepts requestFeature before content is added. Listeners and observers are created
     * before the two observe calls that use them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setBackgroundDrawable(null);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recipe_reviews);

        // REVIEWS
        ChefChiliUtils.setAppLocale(getBaseContext(), AppHelper.getPrefs(this).getString("sp_selected_app_language_locale", "en"));
        rateAppText = findViewById(R.id.rate_app_text);
        editRatingBar = findViewById(R.id.edit_user_rate);
        emptyText = findViewById(R.id.empty_text);
        userImage = findViewById(R.id.current_user_image);
        editReviewLayout = findViewById(R.id.edit_review_layout);
        viewReviewLayout = findViewById(R.id.view_review_layout);
        editReviewText = findViewById(R.id.edit_user_review);
        submitButton = findViewById(R.id.submit_button);
        userNameView = findViewById(R.id.current_user_name);
        viewRatingBar = findViewById(R.id.view_user_rate);
        reviewDateView = findViewById(R.id.review_date);
        reviewTextView = findViewById(R.id.current_user_review);
        progressBar = findViewById(R.id.progress_bar);
        editButton = findViewById(R.id.edit);
        deleteButton = findViewById(R.id.delete);
        cancelEditView = findViewById(R.id.cancel_edit);
        otherReviewsList = findViewById(R.id.other_reviews_list);

        Intent intent = this.getIntent();
        // A missing "term_id" gives 0, and both review queries then run for recipe 0.
        recipeId = intent.getIntExtra("term_id", 0);
        termName = intent.getStringExtra("term_name");
        imageName = intent.getStringExtra("imageName");
        intentForEdit = intent.getBooleanExtra("intent_for_edit", false);
        fromUserReview = intent.getBooleanExtra("intent_form_user_review", false);
        fromRecipeReviewEdit = intent.getBooleanExtra("intent_form_recipe_review_edit", false);

        userId = ChefChiliUtils.getCurrentUserId();
        userName = ChefChiliUtils.getCurrentUserDisplayName(this);
        userImageUrl = ChefChiliUtils.getCurrentUserPhotoUrl();
        if (userImageUrl != null)
            AppHelper.loadImage(this, userImageUrl, userImage, R.drawable.user, true);

        viewModel = ViewModelProviders.of(this).get(ReviewViewModel.class);
        otherReviewsList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        otherReviewsList.setHasFixedSize(false);

        userNameView.setText(userName);
        cancelEditView.setVisibility(View.GONE);
        editReviewLayout.setVisibility(View.VISIBLE);
        rateAppText.setVisibility(View.VISIBLE);
        viewReviewLayout.setVisibility(View.GONE);

        setupListeners();
        createObservers();

        observeOtherReviews();
        observeCurrentReview();
    }

    /**
     * cancel(true) reaches only the outer task. The nested write and the delayed UI update started
     * from the favourite callback are held by nothing here.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (reviewTask != null && !reviewTask.isCancelled()) {
            reviewTask.cancel(true);
        }
    }

    /**
     * The analytics calls run before super.onStart and are wrapped in a try, so a failure there
     * never stops the screen from starting.
     */
    @Override
    public void onStart() {
        try {
            ChefChiliUtils.getInstance(this).onStart(this);
            ChefChiliUtils.getInstance(this).logEvent("User feedback View");
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onStart();
    }

    @Override
    public void onStop() {
        try {
            ChefChiliUtils.getInstance(this).logScreenView("User feedback View");
            ChefChiliUtils.getInstance(this).onStop(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onStop();
    }

    /**
     * Saves one review off the main thread in three steps. doInBackground calls checkFavourite for
     * the recipe. Its callback starts a nested AsyncTask that writes the review. That task posts
     * back to the main thread, where 200 ms later the current review is observed again, the
     * spinner is hidden and a thanks toast is shown.
     */
    private class ReviewSubmitTask extends AsyncTask {
        private final Review review;
        /**
         * The spinner is created with this activity and placed centered over the whole content in
         * onPreExecute.
         */
        ProgressBar progressIndicator = new ProgressBar(RecipeReviewsActivity.this);

        public ReviewSubmitTask(Review review) {
            this.review = review;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressIndicator.setClickable(false);
            progressIndicator.setVisibility(View.VISIBLE);
            addContentView(progressIndicator, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }

        @Override
        protected Object doInBackground(Object[] params) {
            if (review != null) {
                // hasFavourite selects the write. True sends the review through updateReview.
                // False first sets syncTime equal to the timestamp and then saves it through
                // saveReviewData.
                ChefChiliUtils.checkFavourite(review.getEntityId(), new ReviewSaveCallback() {
                    @Override
                    public void onResult(boolean hasFavourite) {
                        new AsyncTask<Void, Void, Void>() {
                            @Override
                            protected Void doInBackground(Void... params) {
                                if (hasFavourite) {
                                    ChefChiliUtils.updateReview(review, false);
                                } else {
                                    review.setSyncTime(review.getTimeStamp());
                                    ChefChiliUtils.saveReviewData(review, true);
                                }
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The Handler is created inside runOnUiThread, so it is
                                        // bound to the main looper, and the delayed block runs on
                                        // the UI thread.
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                // intentForEdit is read and then cleared, so only
                                                // the first save after an edit launch closes the
                                                // screen.
                                                boolean isEdit = intentForEdit;
                                                intentForEdit = false;
                                                reviewRefreshed = true;
                                                observeCurrentReview();

                                                progressIndicator.setVisibility(View.GONE);
                                                ChefChiliUtils.showCenteredToast(R.string.thanks_for_review, RecipeReviewsActivity.this);
                                                if (isEdit) {
                                                    reviewRefreshed = true;
                                                    RecipeReviewsActivity.this.onBackPressed();
                                                }
                                            }
                                        }, 200);
                                    }
                                });
                                return null;
                            }
                        }.execute();
                    }
                });
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            reviewRefreshed = true;
        }
    }
}
