/*
 * Feeds a RecyclerView grid of recipe cards from a list of EdubankRecipe objects and lets the user
 * toggle each recipe's favourite state. onCreateViewHolder picks one of two layouts by view type.
 * onBindViewHolder fills each card's image, rating, name, credit and calorie text and wires its
 * clicks. toggleFavorite flips the recipe in memory and through ChefChiliUtils, then in the
 * database on a background thread. Card clicks and finished favourite updates go out through
 * RecipeListListener. The context captured when holders are created is shared by binding and
 * toggling, so it must be an Activity, and an AppHelper for the first-favourite sign-in prompt.
 */
package cc.seltavik.com.chefchili.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import cc.seltavik.com.chefchili.activity.AppHelper;
import cc.seltavik.com.chefchili.activity.RecipeListActivity;
import cc.seltavik.com.chefchili.application.GlobalApplication;
import cc.seltavik.com.chefchili.dto.EdubankRecipe;
import cc.seltavik.com.chefchili.dto.RecipeFrom;
import cc.seltavik.com.chefchili.utils.ChefChiliUtils;
import cc.seltavik.com.chefchili.widget.CircleButton;

import com.seltavik.cc.pizzaRecipes.R;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RecipeListAdapter extends RecyclerView.Adapter<RecipeListAdapter.RecipeViewHolder> {
    /**
     * Taken from the parent in onCreateViewHolder, so it is null until the first holder is
     * created; binding, the favourite toggle and the snackbar action all depend on it.
     */
    private Context context;
    private RecipeListListener listener;
    /**
     * Held by reference; indexes in this list are the adapter positions used by binding, clicks
     * and toggleFavorite.
     */
    private ArrayList<EdubankRecipe> recipes;
    private LayoutInflater inflater;
    /**
     * Read only in the condition that decides whether a card's favourite button is disabled.
     */
    private boolean hideContribute;
    private boolean initialized;
    /**
     * True when the current time is past the stored unlock-till time; with no stored time the
     * default of 0 makes it true. It is computed once in the constructor, so later changes to that
     * preference are not seen by this adapter.
     */
    private boolean recipesLocked;
    /**
     * When true the item count equals the recipe count and the last position binds a normal
     * recipe; when false one extra contribute row follows the recipes.
     */
    private boolean showContributeRow;

    public RecipeListAdapter(RecipeListListener listener, ArrayList<EdubankRecipe> recipes, boolean hideContribute, boolean showContributeRow) {
        this.listener = listener;
        this.recipes = recipes;
        this.hideContribute = hideContribute;
        this.showContributeRow = showContributeRow;
        AppHelper.getPrefs(GlobalApplication.getInstance()).getBoolean("no_daily_limit_premium_user", false);
        initialized = true;
        recipesLocked=System.currentTimeMillis()>(AppHelper.getPrefs(GlobalApplication.getInstance()).getLong("recipes_unlocked_till_time", 0));
    }

    @Override
    public RecipeViewHolder onCreateViewHolder(
            ViewGroup viewGroup, int viewType) {
        // The inflater is rebuilt from each parent's context. Inflating with a null parent drops
        // the layout root's layout_* attributes, which is why binding sets the card size itself.
        context = viewGroup.getContext();
        inflater = LayoutInflater.from(context);
        View itemView;

        if (viewType == 0) {
            itemView = inflater.inflate(R.layout.one_item_recipe_list_new, null, false);
        } else {
            itemView = inflater.inflate(R.layout.one_item_contribute_image, null, false);
        }

        return new RecipeViewHolder(itemView, viewType);
    }

    // The row after the last recipe uses the contribute layout
    @Override
    public int getItemViewType(int position) {
        // With 3 recipes, position 3 gets type 1; that position only exists when showContributeRow
        // is false, since otherwise getItemCount returns 3.
        return position == recipes.size() ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(RecipeViewHolder itemViewHolder, int position) {
        // Three cases: the last position with showContributeRow set is an ordinary recipe at index
        // size-1; the last position without it is the extra contribute row at index size, which
        // only gets its text; every other position is an ordinary recipe. The two recipe branches
        // do the same work.
        if (itemViewHolder.getAdapterPosition() == getItemCount() - 1) {
            if (showContributeRow) {
                EdubankRecipe recipe = recipes.get(itemViewHolder.getAdapterPosition());
                if (recipe != null) {
                    AppHelper.loadImage(
                            context,
                            "https://storage.googleapis.com/example_bucket/",
                            recipe.getImageName(),
                            itemViewHolder.recipeImage, false);
                    itemViewHolder.ratingBar.setRating(Float.parseFloat(recipe.getRating()));
                    itemViewHolder.oneItemNameText.setText(recipe.getName());
                    itemViewHolder.pictureCreditTitle.setText(context.getResources().getString(R.string.picture_credit));
                    itemViewHolder.pictureCreditBy.setText(context.getResources().getString(R.string.edutainment_ventures));
                    itemViewHolder.edubankButton.setImageDrawable(context.getResources()
                            .getDrawable(recipe.isFavourite() ?
                                    R.drawable.edubank_active : R.drawable.edubank_deactive));

                    // Only the calorie formatting is guarded: an exception is printed and the
                    // holder keeps whatever calorie text it already had.
                    try {
                        String calorieText = ChefChiliUtils.formatRating(recipe.getCalories());
                        if (calorieText != null) {
                            calorieText = calorieText + " " + context.getString(R.string.calorie_text_sort);
                        } else {
                            // A missing calorie value shows as a single space; the text is still
                            // set, so a recycled holder does not keep the previous recipe's value.
                            calorieText = " ";
                        }
                        itemViewHolder.calorieText.setText(calorieText);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }



                    // The position is read at click time, not bind time, so a card that has moved
                    // since binding toggles the recipe now at its position.
                    itemViewHolder.edubankButton.setOnClickListener(view -> toggleFavorite(itemViewHolder.getAdapterPosition(), itemViewHolder));

                    // Evaluated on every bind, so a recycled holder does not carry the previous
                    // card's enabled state.
                    if(!initialized&&!hideContribute && recipesLocked && !recipe.isPremium())
                        itemViewHolder.edubankButton.setEnabled(false);
                    else
                        itemViewHolder.edubankButton.setEnabled(true);
                } else {
                    // A null entry shows the default image, while the other views keep whatever a
                    // recycled holder last showed.
                    itemViewHolder.recipeImage.setImageResource(R.drawable.default_image);
                }


            } else {
                // Contribute row: only its name view is filled, with the add-recipe prompt.
                itemViewHolder.nameText.setText(context.getResources().getString(R.string.contribute_add_text));
            }

        } else{

            EdubankRecipe recipe = recipes.get(itemViewHolder.getAdapterPosition());
            if (recipe != null) {
                AppHelper.loadImage(
                        context,
                        "https://storage.googleapis.com/example_bucket/",
                        recipe.getImageName(),
                        itemViewHolder.recipeImage, false);
                itemViewHolder.ratingBar.setRating(Float.parseFloat(recipe.getRating()));
                itemViewHolder.oneItemNameText.setText(recipe.getName());
                itemViewHolder.pictureCreditTitle.setText(context.getResources().getString(R.string.picture_credit));
                itemViewHolder.pictureCreditBy.setText(context.getResources().getString(R.string.edutainment_ventures));
                itemViewHolder.edubankButton.setImageDrawable(context.getResources()
                        .getDrawable(recipe.isFavourite() ?
                                R.drawable.edubank_active : R.drawable.edubank_deactive));

                try {
                    String calorieText = ChefChiliUtils.formatRating(recipe.getCalories());
                    if (calorieText != null) {
                        calorieText = calorieText + " " + context.getString(R.string.calorie_text_sort);
                    } else {
                        calorieText = " ";
                    }
                    itemViewHolder.calorieText.setText(calorieText);
                } catch (Exception e) {
                    e.printStackTrace();
                }



                itemViewHolder.edubankButton.setOnClickListener(view -> toggleFavorite(itemViewHolder.getAdapterPosition(), itemViewHolder));

                if(!initialized&&!hideContribute && recipesLocked && !recipe.isPremium())
                    itemViewHolder.edubankButton.setEnabled(false);
                else
                    itemViewHolder.edubankButton.setEnabled(true);
            } else {
                itemViewHolder.recipeImage.setImageResource(R.drawable.default_image);
            }
        }


        // Card height comes from getLayoutWidth using the per-row item count from resources, which
        // ties each card's height to the grid column width. The cast requires the captured context
        // to be an Activity.
        int layoutWidth = ChefChiliUtils.getLayoutWidth(
                (Activity) context, context.getResources().getInteger(R.integer.recipe_list_grid_items_row));

                        TableRow.LayoutParams param = new TableRow.LayoutParams(
                                        ViewGroup.LayoutParams.MATCH_PARENT,
                                        layoutWidth
                                );
                                // The margins are raw pixels, not dp, so their on-screen size
                                // changes with screen density.
                                param.setMargins(20, 20, 20, 20);

                // Skipped when the inflated layout has no container_card_view, which leaves
                // container null.
                if (itemViewHolder.container != null)
                        itemViewHolder.container.setLayoutParams(param);
                                    // Set for every row, the contribute row included; the listener
                                    // gets the current adapter position at click time.
                                    itemViewHolder.itemView.setOnClickListener(view ->
                listener.onItemClick(view, itemViewHolder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        // Example: 5 recipes give 5 rows when showContributeRow is true, and 6 when it is false,
        // the sixth being the contribute row.
        return showContributeRow ? recipes.size() : recipes.size() + 1;
    }

    /**
     * Caches the card's views once per holder. For an id missing from the inflated layout, the
     * matching field stays null.
     */
    static class RecipeViewHolder extends RecyclerView.ViewHolder {
        ImageView recipeImage;
        TextView nameText;
        TextView oneItemNameText;
        TextView calorieText;
        CircleButton edubankButton;
        TextView pictureCreditTitle;
        TextView pictureCreditBy;
        RatingBar ratingBar;
        CardView container;

        public RecipeViewHolder(View itemView, int type) {
            super(itemView);
            // A type-0 holder's oneItemNameText and nameText point at the same view; a type-1
            // holder leaves oneItemNameText null.
            if (type == 0) {
                oneItemNameText = (TextView) itemView.findViewById(R.id.name);
            }
            nameText = (TextView) itemView.findViewById(R.id.name);
            recipeImage = (ImageView) itemView.findViewById(R.id.recipe_image);
            container = (CardView) itemView.findViewById(R.id.container_card_view);
            LinearLayout layout = (LinearLayout) itemView.findViewById(R.id.layout_main);
            RelativeLayout imageLayout = (RelativeLayout) itemView.findViewById(R.id.layout_recipe_image);
            calorieText = (TextView) itemView.findViewById(R.id.tv_calorie);
            RelativeLayout layoutEdubank = (RelativeLayout) itemView.findViewById(R.id.layout_edubank);
            edubankButton = (CircleButton) itemView.findViewById(R.id.edubank);
            LinearLayout layoutRecipeDetails = (LinearLayout) itemView.findViewById(R.id.layout_recipe_detail);
            ratingBar = (RatingBar) itemView.findViewById(R.id.recipe_rating);
            LinearLayout layoutPictureCredit = (LinearLayout) itemView.findViewById(R.id.layout_picture_credit);
            pictureCreditTitle = (TextView) itemView.findViewById(R.id.tv_picture_credit_title);
            pictureCreditBy = (TextView) itemView.findViewById(R.id.tv_picture_credit_by);
        }
    }

    /**
     * resultSetId is an adapter position and indexes recipes directly. The recipe is flipped in
     * memory first, then the button icon and the favourites store are updated and a snackbar is
     * shown. Last, the database row is rewritten off the main thread.
     */
    private void toggleFavorite(int resultSetId, RecipeViewHolder viewHolder) {
        EdubankRecipe recipe = recipes.get(resultSetId);

        if (recipe != null) {
            if (recipe.isFavourite()) {

                recipe.setFavourite(false);

                // The synced flag follows the new favourite state only for logged-in users;
                // otherwise it keeps its old value.
                if (AppHelper.getPrefs(context).getBoolean("is_firebase_login", false)) {
                    recipe.setFavouriteSynced(false);
                }

                viewHolder.edubankButton.setImageDrawable(context.getResources()
                        .getDrawable(R.drawable.edubank_deactive));

                ChefChiliUtils.removeFavourite(recipe.getId());

                Snackbar snackbar;
                snackbar = Snackbar.make(viewHolder.edubankButton, R.string.successfully_removed_from_favourites, Snackbar.LENGTH_LONG);
                snackbar.show();
            } else {

                // The flag defaults to true, so the sign-in prompt appears on the first favourite
                // ever added and is then switched off for good. The cast requires the host to be
                // an AppHelper.
                if(AppHelper.getPrefs(context).getBoolean("first_item_favorited",true))
                {
                    ((AppHelper)context).showSignInDialog(true, context.getString(R.string.sign_in_msg_edubank), context.getString(R.string.skip_button_text), true, true, null);
                    AppHelper.getPrefsEditor(context).putBoolean("first_item_favorited",false).apply();
                }

                recipe.setFavourite(true);

                if (AppHelper.getPrefs(context).getBoolean("is_firebase_login", false)) {
                    recipe.setFavouriteSynced(true);
                }

                viewHolder.edubankButton.setImageDrawable(context.getResources().getDrawable(R.drawable.edubank_active));
                ChefChiliUtils.saveFavouriteRecipe(recipe,context.getString(R.string.app_name));

                Snackbar snackbar;
                snackbar = Snackbar.make(viewHolder.edubankButton, R.string.successfully_added_to_favourites, Snackbar.LENGTH_LONG);
                // The action opens the recipe list in favourites mode and sets result code 2 on
                // the current activity, which keeps running.
                snackbar.setAction(R.string.open_favourites, view -> {
                    Intent intent = new Intent(context, RecipeListActivity.class);
                    Bundle bundle = new Bundle();

                    RecipeFrom recipeFrom = new RecipeFrom.RecipeFromBuilder("EduBank").
                            build();
                    bundle.putParcelable("recipe_from_parcelable", recipeFrom);
                    bundle.putString("title", context.getString(R.string.edubank));
                    bundle.putBoolean("fromFavorites", true);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                    ((Activity) context).setResult(2);
                });

                snackbar.show();
            }
            // A new single-thread executor is made for each toggle; calling shutdown right after
            // execute still lets the queued update run, then its thread ends. onFavoriteChanged is
            // called on that worker thread, after the database write.
            ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.execute(()-> {
                GlobalApplication.getDatabase().updateRecipe(recipe);
                listener.onFavoriteChanged();
            });
            executor.shutdown();
        }
    }

    /**
     * Implemented by the host screen; onItemClick receives the tapped view and its adapter
     * position.
     */
    public interface RecipeListListener {
        void onFavoriteChanged();
        void onItemClick(View view, int resultSetId);
    }
}
