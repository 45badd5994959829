/*
 * Base binding for the shopping list layout that exposes its views as public final fields, so
 * screen code reads them without view lookups. A subclass finds the views and passes them to the
 * protected constructor. The constructor forwards the component, the root and the observed field
 * count to ViewDataBinding, then stores each view in its field.
 */
package cc.seltavik.com.chefchili.databinding;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Holds direct references to the views of the shopping list screen (layout shopping_list).
 * Fields are final and assigned once, in declaration order.
 */
public abstract class ShoppingListBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout adView;

  @NonNull
  public final ExpandableListView expandableShoppingList;

  @NonNull
  public final LinearLayout llByIngredients;

  @NonNull
  public final LinearLayout llByRecipe;

  @NonNull
  public final RelativeLayout rootLayout;

  @NonNull
  public final LinearLayout navigationLayout;

  @NonNull
  public final ImageView noItems;

  @NonNull
  public final RelativeLayout noItemsLayout;

  @NonNull
  public final TextView noItemsTextView;

  @NonNull
  public final ProgressBar pbShoppingList;

  @NonNull
  public final RelativeLayout rrAsRequired;

  @NonNull
  public final TextView tvAsRequired;

  @NonNull
  public final TextView tvByIngredients;

  @NonNull
  public final TextView tvByRecipe;

  @NonNull
  public final View viewByIngredients;

  @NonNull
  public final View viewByRecipe;

  /**
   * Parameter order matches the argument order in ShoppingListBindingImpl.
   */
  protected ShoppingListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout adView, ExpandableListView expandableShoppingList, LinearLayout llByIngredients,
      LinearLayout llByRecipe, RelativeLayout rootLayout, LinearLayout navigationLayout,
      ImageView noItems, RelativeLayout noItemsLayout, TextView noItemsTextView,
      ProgressBar pbShoppingList, RelativeLayout rrAsRequired, TextView tvAsRequired,
      TextView tvByIngredients, TextView tvByRecipe, View viewByIngredients, View viewByRecipe) {
    // _localFieldCount is passed through unchanged. It tells the base class how many observed
    // fields the subclass tracks.
    super(_bindingComponent, _root, _localFieldCount);
    // Only the types are checked. Two LinearLayouts or two TextViews passed in swapped order still
    // compile and put the wrong views in these fields.
    this.adView = adView;
    this.expandableShoppingList = expandableShoppingList;
    this.llByIngredients = llByIngredients;
    this.llByRecipe = llByRecipe;
    this.rootLayout = rootLayout;
    this.navigationLayout = navigationLayout;
    this.noItems = noItems;
    this.noItemsLayout = noItemsLayout;
    this.noItemsTextView = noItemsTextView;
    this.pbShoppingList = pbShoppingList;
    this.rrAsRequired = rrAsRequired;
    this.tvAsRequired = tvAsRequired;
    this.tvByIngredients = tvByIngredients;
    this.tvByRecipe = tvByRecipe;
    this.viewByIngredients = viewByIngredients;
    this.viewByRecipe = viewByRecipe;
  }
}
