/*
 * Holds final references to the views of a recipe list screen: a drawer with a navigation view and
 * toolbar, a recycler view with a FastScroller, a progress bar, an add button, and two radio
 * groups with five radio buttons. A subclass passes every view by position to the protected
 * constructor. That constructor forwards the binding component, root and observable-field count to
 * ViewDataBinding before storing the views that have fields. The fields are final, so the views
 * stay fixed for the life of the binding.
 */
package cc.seltavik.com.chefchili.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.databinding.ViewDataBinding;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import cc.seltavik.com.chefchili.utils.FastScroller;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;

public abstract class RecipeListBinding extends ViewDataBinding {
  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final RadioButton radioButtonFirst;

  @NonNull
  public final RadioButton radioButtonSecond;

  @NonNull
  public final RadioButton radioButtonThird;

  @NonNull
  public final RelativeLayout contentLayout;

  @NonNull
  public final RadioButton radioButtonFourth;

  /**
   * Declared with the app's FastScroller type, so callers need no cast to use it.
   */
  @NonNull
  public final FastScroller fastScroller;

  @NonNull
  public final TextView headingText;

  @NonNull
  public final NavigationView navigationView;

  @NonNull
  public final RadioButton radioButtonFifth;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final LinearLayout bottomLayout;

  @NonNull
  public final FloatingActionButton addButton;

  /**
   * First of two radio groups. Which radio buttons each group contains is set by the layout, not
   * by this class.
   */
  @NonNull
  public final RadioGroup firstRadioGroup;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final RadioGroup secondRadioGroup;

  @NonNull
  public final RelativeLayout mainLayout;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Typed only as View, so only View methods are available without a cast.
   */
  @NonNull
  public final View divider;

  /**
   * Arguments are matched by position only. progressBar and loadingBar are both ProgressBar, and
   * headingText, titleText and emptyText are all TextView, so swapping them at the call site still
   * compiles and stores the wrong view. Only parameters with a same-named field are assigned.
   */
  protected RecipeListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      DrawerLayout drawerLayout, LinearLayout bottomNavLayout, RadioButton radioButtonFirst,
      RadioButton radioButtonSecond, RadioButton radioButtonThird, RelativeLayout contentLayout,
      RadioButton radioButtonFourth, FastScroller fastScroller, TextView headingText,
      NavigationView navigationView, RadioButton radioButtonFifth, ProgressBar progressBar,
      ProgressBar loadingBar, RecyclerView recyclerView, LinearLayout bottomLayout,
      FloatingActionButton addButton, RadioGroup firstRadioGroup, CardView cardView,
      RadioGroup secondRadioGroup, RelativeLayout mainLayout, TextView titleText,
      Toolbar toolbar, View divider, TextView emptyText) {
    // The super call must come before the assignments; it gives ViewDataBinding the component,
    // root and field count.
    super(_bindingComponent, _root, _localFieldCount);
    this.drawerLayout = drawerLayout;
    this.radioButtonFirst = radioButtonFirst;
    this.radioButtonSecond = radioButtonSecond;
    this.radioButtonThird = radioButtonThird;
    this.contentLayout = contentLayout;
    this.radioButtonFourth = radioButtonFourth;
    this.fastScroller = fastScroller;
    this.headingText = headingText;
    this.navigationView = navigationView;
    this.radioButtonFifth = radioButtonFifth;
    this.progressBar = progressBar;
    this.recyclerView = recyclerView;
    this.bottomLayout = bottomLayout;
    this.addButton = addButton;
    this.firstRadioGroup = firstRadioGroup;
    this.cardView = cardView;
    this.secondRadioGroup = secondRadioGroup;
    this.mainLayout = mainLayout;
    this.toolbar = toolbar;
    this.divider = divider;
  }
}
