/*
 * Shows one recipe and keeps the screen in step with several data sources. onCreate binds the
 * layout, then observes three LiveData streams: the recipe itself, its method steps in the saved
 * language, and the similar recipes fed to a horizontal RecipeListAdapter. Buttons lead to
 * reviews, photo and video sharing and sign-in, and the review area switches between signed-in and
 * signed-out forms. A static reference to the live instance lets UnzipService reload the image
 * once local image files exist. That reference is set in onCreate and cleared in onDestroy.
 */
package cc.seltavik.com.chefchili.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cc.seltavik.com.chefchili.adapter.RecipeListAdapter;
import cc.seltavik.com.chefchili.application.GlobalApplication;
import cc.seltavik.com.chefchili.databinding.RecipeDetailBinding;
import cc.seltavik.com.chefchili.databinding.RecipeDetailBindingImpl;
import cc.seltavik.com.chefchili.dto.EdubankRecipe;
import cc.seltavik.com.chefchili.utils.ChefChiliUtils;
import cc.seltavik.com.chefchili.viewmodel.RecipeListViewModel;
import cc.seltavik.com.chefchili.viewmodel.RecipeViewModel;

import com.google.android.material.snackbar.Snackbar;
import com.seltavik.cc.pizzaRecipes.R;

import java.util.ArrayList;
import java.util.concurrent.Executors;

/**
 * One recipe (extra "recipe_id"): its values, method and similar recipes, its favourite button,
 * and links to its reviews and to its photos and videos.
 */
public class RecipeDetailActivityNew extends AppHelper implements RecipeListAdapter.RecipeListListener {

    /**
     * Remote prefix for recipe images, used when the unzipped package lacks the image file.
     */
    private static final String IMAGE_BASE_URL = "https://storage.googleapis.com/example_bucket/";

    /** The detail screen on show, for UnzipService's static calls. */
    private static RecipeDetailActivityNew current;

    private RecipeDetailBinding binding;
    private EdubankRecipe recipe;
    private final ArrayList<EdubankRecipe> similarRecipes = new ArrayList<>();
    private RecipeListAdapter similarAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is inflated without a parent and bound by hand, and its root then becomes the
        // content view.
        binding = new RecipeDetailBindingImpl(null, getLayoutInflater().inflate(R.layout.recipe_detail, null));
        setContentView(binding.getRoot());
        // Set only after the binding exists, so onUnzipFinished always reloads into a ready view.
        current = this;

        // The id is 0 when the extra is missing.
        int recipeId = getIntent().getIntExtra("recipe_id", 0);
        // Steps load in the saved locale, or "en" when none has been chosen.
        String language = getPrefs(this).getString("sp_selected_app_language_locale", "en");

        similarAdapter = new RecipeListAdapter(this, similarRecipes, true, true);
        binding.similarRecipesRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        binding.similarRecipesRecyclerView.setAdapter(similarAdapter);

        RecipeViewModel recipeViewModel = ViewModelProviders.of(this).get(RecipeViewModel.class);
        // recipe stays null until the first value arrives, so the click handlers below do nothing
        // before then.
        recipeViewModel.loadRecipe(recipeId).observe(this, loaded -> {
            recipe = loaded;
            if (recipe == null) {
                return;
            }
            binding.recipeName.setText(recipe.getName());
            // The rating is held as text and parsed to a float for the rating bar.
            binding.recipeRating.setRating(Float.parseFloat(recipe.getRating()));
            binding.servingCount.setText(String.valueOf(recipe.getServings()));
            binding.caloriesCount.setText(ChefChiliUtils.formatRating(recipe.getCalories()));
            binding.totalTime.setText(String.valueOf(recipe.getTotalTime()));
            binding.edubankButton.setImageResource(recipe.isFavourite() ? R.drawable.edubank_active : R.drawable.edubank_deactive);
            loadRecipeImage();
        });
        recipeViewModel.loadSteps(recipeId, language).observe(this, steps -> {
            if (steps != null && steps.getSteps() != null) {
                // Steps are shown one per line; for example, [Mix, Bake] becomes "Mix" and "Bake"
                // on separate lines.
                binding.methodText.setText(TextUtils.join("\n", steps.getSteps()));
            }
        });
        // Each update replaces the whole similar list, and the section is hidden when the list is
        // empty.
        ViewModelProviders.of(this).get(RecipeListViewModel.class).loadById(recipeId).observe(this, result -> {
            similarRecipes.clear();
            similarRecipes.addAll(result);
            similarAdapter.notifyDataSetChanged();
            binding.similarRecipesLayout.setVisibility(similarRecipes.isEmpty() ? View.GONE : View.VISIBLE);
        });

        binding.edubankButton.setOnClickListener(view -> toggleFavourite());
        binding.viewAllReviewsLayout.setOnClickListener(view -> openReviews());
        binding.writeReviewInnerLayout.setOnClickListener(view -> openReviews());
        // When the dialog closes, by sign-in, skip or cancel, the review area is checked again, so
        // a fresh sign-in reveals the review actions.
        binding.loginForReviewInnerLayout.setOnClickListener(view -> showSignInDialog(true,
                getString(R.string.login_for_review_text), getString(R.string.skip_button_text), true, false,
                dialog -> updateReviewArea()));
        binding.photoVideoShareLayout.setOnClickListener(view -> {
            // Sharing media needs a signed-in user; a signed-in user's media screen receives the
            // recipe's id and name.
            if (ChefChiliUtils.getCurrentUserId() == null) {
                showSignInDialog(true, getString(R.string.login_for_photo_video_text),
                        getString(R.string.skip_button_text), true, false, null);
            } else if (recipe != null) {
                Intent intent = new Intent(this, RecipePhotoVideoActivity.class);
                intent.putExtra("term_id", recipe.getId());
                intent.putExtra("term_name", recipe.getName());
                startActivity(intent);
            }
        });
        // Sets the review area's starting state before any dialog has run.
        updateReviewArea();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the instance that is still current clears the field, so a newer detail screen
        // opened on top keeps its own reference.
        if (current == this) {
            current = null;
        }
    }

    /** Signed in: view all and write a review. Signed out: the login-for-review area instead. */
    private void updateReviewArea() {
        boolean signedIn = ChefChiliUtils.getCurrentUserId() != null;
        binding.viewAllReviewsLayout.setVisibility(signedIn ? View.VISIBLE : View.GONE);
        binding.writeReviewLayout.setVisibility(signedIn ? View.VISIBLE : View.GONE);
        binding.loginForReviewLayout.setVisibility(signedIn ? View.GONE : View.VISIBLE);
    }

    private void openReviews() {
        // Does nothing until the recipe has loaded.
        if (recipe != null) {
            Intent intent = new Intent(this, RecipeReviewsActivity.class);
            intent.putExtra("term_id", recipe.getId());
            intent.putExtra("term_name", recipe.getName());
            intent.putExtra("imageName", recipe.getImageName());
            startActivity(intent);
        }
    }

    private void loadRecipeImage() {
        if (recipe != null) {
            // Prefers the local unzipped image file and falls back to IMAGE_BASE_URL plus the
            // image name.
            AppHelper.loadImage(this, IMAGE_BASE_URL, recipe.getImageName(), binding.recipeImage, false);
        }
    }

    /** Flips the favourite flag as RecipeListAdapter does, and saves it off the main thread. */
    private void toggleFavourite() {
        if (recipe == null) {
            return;
        }
        boolean favourite = !recipe.isFavourite();
        // The first time anything is made a favourite, a sign-in prompt shows and the flag is
        // cleared so it never shows again; the favourite is still saved.
        if (favourite && getPrefs(this).getBoolean("first_item_favorited", true)) {
            showSignInDialog(true, getString(R.string.sign_in_msg_edubank), getString(R.string.skip_button_text), true, true, null);
            getPrefsEditor(this).putBoolean("first_item_favorited", false).apply();
        }
        recipe.setFavourite(favourite);
        // The synced flag follows the new state only when logged in; otherwise it keeps its old
        // value.
        if (getPrefs(this).getBoolean("is_firebase_login", false)) {
            recipe.setFavouriteSynced(favourite);
        }
        binding.edubankButton.setImageResource(favourite ? R.drawable.edubank_active : R.drawable.edubank_deactive);
        // Adding saves the recipe under the app name; removing deletes it by recipe id.
        if (favourite) {
            ChefChiliUtils.saveFavouriteRecipe(recipe, getString(R.string.app_name));
        } else {
            ChefChiliUtils.removeFavourite(recipe.getId());
        }
        Snackbar.make(binding.edubankButton, favourite ? R.string.successfully_added_to_favourites
                : R.string.successfully_removed_from_favourites, Snackbar.LENGTH_LONG).show();
        // The current recipe object is captured for the background write, which runs on a new
        // single-thread executor to keep the database call off the main thread.
        EdubankRecipe toSave = recipe;
        Executors.newSingleThreadExecutor().execute(() -> GlobalApplication.getDatabase().updateRecipe(toSave));
    }

    /**
     * Called by UnzipService on its worker thread when the recipe package starts unzipping. The
     * image on show stays until onUnzipFinished.
     */
    public static void onUnzipStarted() {
    }

    /** Called by UnzipService on the main thread once images are unzipped: the open recipe's image is reloaded from them. */
    public static void onUnzipFinished() {
        // Nothing happens when no detail screen is open.
        if (current != null) {
            current.loadRecipeImage();
        }
    }

    /** The similar recipes' own favourite changes need nothing more on this screen. */
    @Override
    public void onFavoriteChanged() {
    }

    /** A similar recipe opens its own detail. */
    @Override
    public void onItemClick(View view, int resultSetId) {
        // Positions outside the similar list are ignored.
        if (resultSetId >= 0 && resultSetId < similarRecipes.size()) {
            startActivity(detailIntent(this, similarRecipes, resultSetId));
        }
    }

    /** The intent that opens the recipe at position in a shown list. */
    static Intent detailIntent(Context context, ArrayList<EdubankRecipe> recipes, int position) {
        // Only the id is passed, and the detail screen loads the recipe again from it.
        return new Intent(context, RecipeDetailActivityNew.class).putExtra("recipe_id", recipes.get(position).getId());
    }
}
