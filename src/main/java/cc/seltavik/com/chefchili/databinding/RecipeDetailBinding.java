/*
 * Holds final, typed references to the views of a recipe detail screen, so callers reach them
 * without repeated lookups. A concrete subclass finds the views and passes them by position into
 * the protected constructor. That constructor first hands the binding component, root view and
 * observable-field count to ViewDataBinding, then copies the views that have fields into these
 * public members. Because the fields are final, every view is fixed when the binding is built and
 * cannot be swapped later. The argument order alone decides which view lands in which field.
 */
package cc.seltavik.com.chefchili.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.ViewDataBinding;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import cc.seltavik.com.chefchili.widget.CircleButton;

import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.navigation.NavigationView;

/**
 * Abstract, so a subclass supplies the binding work (executeBindings, pending-state tracking) that
 * ViewDataBinding requires, while this type fixes only the view fields.
 */
public abstract class RecipeDetailBinding extends ViewDataBinding {
  /**
   * Container of the play, pause and replay buttons; RecipeDetailBindingImpl takes it from id
   * action_button_layout, slot 42.
   */
  @NonNull
  public final LinearLayout actionButtonLayout;

  /**
   * Filled from id action_pause (slot 45). The constructor takes the buttons in the order pause,
   * play, replay, while their ids are numbered play 43, replay 44, pause 45.
   */
  @NonNull
  public final Button actionPauseButton;

  @NonNull
  public final Button actionPlayButton;

  @NonNull
  public final Button actionReplayButton;

  /**
   * Bound to the view with id add_all_ingredient_to_shopping_list (slot 33), whose name differs
   * from the field's.
   */
  @NonNull
  public final ImageView addAllIngredientsIcon;

  @NonNull
  public final TextView caloriesCount;

  @NonNull
  public final CoordinatorLayout coordinateLayout;

  /**
   * Comes from id description_layout_main, slot 57.
   */
  @NonNull
  public final LinearLayout descriptionLayout;

  /**
   * Root of the layout: the subclass passes bindings[0], the slot mapBindings keeps for the root
   * view.
   */
  @NonNull
  public final DrawerLayout drawerLayout;

  /**
   * A CircleButton from the app's widget package, bound to id edubank (slot 17).
   */
  @NonNull
  public final CircleButton edubankButton;

  @NonNull
  public final LinearLayout handsfreeLayout;

  @NonNull
  public final RecyclerView ingredientsRecyclerView;

  /**
   * Bound to id iv_review_edit, slot 56.
   */
  @NonNull
  public final ImageView reviewEditIcon;

  /**
   * Bound to id iv_review_user_image, slot 51.
   */
  @NonNull
  public final ImageView reviewUserImage;

  @NonNull
  public final LinearLayout loginForReviewInnerLayout;

  /**
   * Taken from id login_for_review_layout_main (slot 65), while loginForReviewInnerLayout comes
   * from slot 66.
   */
  @NonNull
  public final LinearLayout loginForReviewLayout;

  @NonNull
  public final LinearLayout menuPlannerLayout;

  @NonNull
  public final TextView methodText;

  /**
   * nativeLayout1 and nativeLayout2 (slots 36 and 68) are the RelativeLayouts exposed for the two
   * ad template areas, whose TemplateView arguments sit in slots 37 and 69.
   */
  @NonNull
  public final RelativeLayout nativeLayout1;

  @NonNull
  public final RelativeLayout nativeLayout2;

  @NonNull
  public final LinearLayout nutritionLayout;

  /**
   * Bound to the view with id nv, the highest mapped slot (82), and typed as NavigationView.
   */
  @NonNull
  public final NavigationView navigationView;

  @NonNull
  public final LinearLayout photoVideoShareLayout;

  @NonNull
  public final LinearLayout printLayout;

  @NonNull
  public final ImageView recipeImage;

  @NonNull
  public final TextView recipeName;

  @NonNull
  public final RelativeLayout recipeNextPreviousLayout;

  /**
   * Rating of the recipe itself; userReviewRating is a separate RatingBar in slot 55.
   */
  @NonNull
  public final RatingBar recipeRating;

  @NonNull
  public final TextView servingCount;

  @NonNull
  public final LinearLayout shareLayout;

  @NonNull
  public final LinearLayout similarRecipesLayout;

  @NonNull
  public final RecyclerView similarRecipesRecyclerView;

  @NonNull
  public final LinearLayout tagsLayout;

  @NonNull
  public final RecyclerView tagsRecyclerView;

  /**
   * Text paired with addAllIngredientsIcon, from id text_add_all_ingredient (slot 34).
   */
  @NonNull
  public final TextView addAllIngredientText;

  @NonNull
  public final Toolbar toolbar;

  /**
   * From id total_time, slot 27.
   */
  @NonNull
  public final TextView totalTime;

  @NonNull
  public final TextView reviewDate;

  @NonNull
  public final TextView reviewDescription;

  @NonNull
  public final TextView reviewUserName;

  /**
   * From id tv_view_all_reviews (slot 61); viewAllReviewsLayout comes from slot 60.
   */
  @NonNull
  public final TextView viewAllReviewsText;

  @NonNull
  public final LinearLayout userReviewDetailLayout;

  @NonNull
  public final RatingBar userReviewRating;

  @NonNull
  public final LinearLayout viewAllReviewsLayout;

  @NonNull
  public final LinearLayout writeReviewInnerLayout;

  /**
   * From id write_review_layout_main (slot 62); writeReviewInnerLayout is slot 63.
   */
  @NonNull
  public final LinearLayout writeReviewLayout;

  /**
   * Accepts every view the subclass located, in a fixed order, plus the binding component, root
   * view and number of observable local fields, and stores the views that have matching fields.
   * Dozens of arguments share a type (TextView, LinearLayout, ImageView), so the compiler cannot
   * catch two swapped positions. The subclass's cast list must therefore follow this order
   * exactly.
   */
  protected RecipeDetailBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout actionButtonLayout, Button actionPauseButton, Button actionPlayButton,
      Button actionReplayButton, LinearLayout adView, ImageView addAllIngredientsIcon,
      AppBarLayout appBarLayout, TextView caloriesCount, ImageView caloriesImage,
      CollapsingToolbarLayout collapsingToolbarLayout, CoordinatorLayout coordinateLayout,
      LinearLayout descriptionLayout, LinearLayout detailAdLayout,
      DrawerLayout drawerLayout, CircleButton edubankButton, LinearLayout handsfreeLayout,
      RecyclerView ingredientsRecyclerView, ImageView reviewEditIcon,
      ImageView reviewUserImage, LinearLayout loginForReviewInnerLayout,
      LinearLayout loginForReviewLayout, RelativeLayout mainLayout,
      LinearLayout menuPlannerLayout, TextView methodText, TextView methodTitle,
      RelativeLayout nativeLayout1, RelativeLayout nativeLayout2, TemplateView nativeTemplate1,
      TemplateView nativeTemplate2, ImageView nextRecipe, LinearLayout nutritionLayout,
      NavigationView navigationView, LinearLayout photoVideoShareLayout, ImageView previousRecipe,
      ImageView printImageView, LinearLayout printLayout, TextView printText,
      ImageView recipeImage, TextView recipeName, LinearLayout recipeNameLayout,
      RelativeLayout recipeNextPreviousLayout, RatingBar recipeRating,
      LinearLayout reviewDescriptionLayout, LinearLayout reviewDetailUserLayout,
      RelativeLayout reviewUserImageLayout, NestedScrollView scrollView, TextView servingCount,
      ImageView servingImage, ImageView shareImageView, LinearLayout shareLayout, TextView shareText,
      TextView similarRecipes, LinearLayout similarRecipesLayout,
      RecyclerView similarRecipesRecyclerView, TextView startVideo, LinearLayout tagsLayout,
      RecyclerView tagsRecyclerView, TextView tagsTitle, TextView addAllIngredientText,
      TextView textHandsfree, TextView textMenuPlanner, TextView textNutrition, TextView textVideo,
      ImageView timeImage, TextView timeUnit, TextView title, TextView titleCalorie,
      TextView titleServing, TextView titleTime, Toolbar toolbar, TextView totalTime,
      TextView tvLoginForReview, TextView reviewDate, TextView reviewDescription,
      TextView tvReviewHeading, TextView reviewUserName, TextView viewAllReviewsText,
      TextView tvWriteReview, LinearLayout userReviewDetailLayout, RatingBar userReviewRating,
      LinearLayout viewAllReviewsLayout, LinearLayout writeReviewInnerLayout,
      LinearLayout writeReviewLayout) {
    // The super call must come before any field assignment, and it is where ViewDataBinding
    // receives the component, root and field count.
    super(_bindingComponent, _root, _localFieldCount);
    // Each assignment copies the argument of the same name. Adding a view field needs a parameter,
    // an assignment here and a matching cast at the same position in the subclass's super call.
    this.actionButtonLayout = actionButtonLayout;
    this.actionPauseButton = actionPauseButton;
    this.actionPlayButton = actionPlayButton;
    this.actionReplayButton = actionReplayButton;
    this.addAllIngredientsIcon = addAllIngredientsIcon;
    this.caloriesCount = caloriesCount;
    this.coordinateLayout = coordinateLayout;
    this.descriptionLayout = descriptionLayout;
    this.drawerLayout = drawerLayout;
    this.edubankButton = edubankButton;
    this.handsfreeLayout = handsfreeLayout;
    this.ingredientsRecyclerView = ingredientsRecyclerView;
    this.reviewEditIcon = reviewEditIcon;
    this.reviewUserImage = reviewUserImage;
    this.loginForReviewInnerLayout = loginForReviewInnerLayout;
    this.loginForReviewLayout = loginForReviewLayout;
    this.menuPlannerLayout = menuPlannerLayout;
    this.methodText = methodText;
    this.nativeLayout1 = nativeLayout1;
    this.nativeLayout2 = nativeLayout2;
    this.nutritionLayout = nutritionLayout;
    this.navigationView = navigationView;
    this.photoVideoShareLayout = photoVideoShareLayout;
    this.printLayout = printLayout;
    this.recipeImage = recipeImage;
    this.recipeName = recipeName;
    this.recipeNextPreviousLayout = recipeNextPreviousLayout;
    this.recipeRating = recipeRating;
    this.servingCount = servingCount;
    this.shareLayout = shareLayout;
    this.similarRecipesLayout = similarRecipesLayout;
    this.similarRecipesRecyclerView = similarRecipesRecyclerView;
    this.tagsLayout = tagsLayout;
    this.tagsRecyclerView = tagsRecyclerView;
    this.addAllIngredientText = addAllIngredientText;
    this.toolbar = toolbar;
    this.totalTime = totalTime;
    this.reviewDate = reviewDate;
    this.reviewDescription = reviewDescription;
    this.reviewUserName = reviewUserName;
    this.viewAllReviewsText = viewAllReviewsText;
    this.userReviewDetailLayout = userReviewDetailLayout;
    this.userReviewRating = userReviewRating;
    this.viewAllReviewsLayout = viewAllReviewsLayout;
    this.writeReviewInnerLayout = writeReviewInnerLayout;
    this.writeReviewLayout = writeReviewLayout;
  }
}
