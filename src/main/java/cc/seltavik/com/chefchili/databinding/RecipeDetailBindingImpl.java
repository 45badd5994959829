/*
 * Connects the recipe detail layout's views to RecipeDetailBinding's fields. A static table gives
 * each view id an array slot. The public constructor asks ViewDataBinding.mapBindings to fill an
 * 83-slot array from the inflated view tree, and the private constructor casts each slot to its
 * view type and passes it by position to the parent. No variables are bound, so the dirty flag
 * only records whether a scheduled rebind has run: markAllDirty sets it and requests the rebind,
 * and executeBindings clears it.
 */
package cc.seltavik.com.chefchili.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.seltavik.cc.pizzaRecipes.R;

public class RecipeDetailBindingImpl extends RecipeDetailBinding {

    /**
     * No included layouts, so mapBindings receives null for this table.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps a view id to its slot in the bindings array; it is built once per class load and shared
     * by all instances.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Slots start at 1 because slot 0 holds the root view. The highest slot is 82, so the
        // constructor requests 83 entries.
        sViewsWithIds = new SparseIntArray();
        // For example, main_layout goes to slot 1; the private constructor casts bindings[1] to
        // RelativeLayout and passes it as the mainLayout argument.
        sViewsWithIds.put(R.id.main_layout, 1);
        sViewsWithIds.put(R.id.coordinate_layout, 2);
        sViewsWithIds.put(R.id.app_bar_layout, 3);
        sViewsWithIds.put(R.id.collapsing_toolbar_layout, 4);
        sViewsWithIds.put(R.id.recipe_image, 5);
        sViewsWithIds.put(R.id.toolbar, 6);
        sViewsWithIds.put(R.id.title, 7);
        sViewsWithIds.put(R.id.print_layout, 8);
        sViewsWithIds.put(R.id.print_image_view, 9);
        sViewsWithIds.put(R.id.print_text, 10);
        sViewsWithIds.put(R.id.share_layout, 11);
        sViewsWithIds.put(R.id.share_image_view, 12);
        sViewsWithIds.put(R.id.share_text, 13);
        sViewsWithIds.put(R.id.recipe_name_layout, 14);
        sViewsWithIds.put(R.id.recipe_name, 15);
        sViewsWithIds.put(R.id.recipe_rating, 16);
        sViewsWithIds.put(R.id.edubank, 17);
        sViewsWithIds.put(R.id.scroll_view, 18);
        sViewsWithIds.put(R.id.serving_image, 19);
        sViewsWithIds.put(R.id.title_serving, 20);
        sViewsWithIds.put(R.id.serving_count, 21);
        sViewsWithIds.put(R.id.calories_image, 22);
        sViewsWithIds.put(R.id.title_calorie, 23);
        sViewsWithIds.put(R.id.calories_count, 24);
        sViewsWithIds.put(R.id.time_image, 25);
        sViewsWithIds.put(R.id.title_time, 26);
        sViewsWithIds.put(R.id.total_time, 27);
        sViewsWithIds.put(R.id.time_unit, 28);
        sViewsWithIds.put(R.id.nutrition_layout, 29);
        sViewsWithIds.put(R.id.text_nutrition, 30);
        sViewsWithIds.put(R.id.menu_planner_layout, 31);
        sViewsWithIds.put(R.id.text_menu_planner, 32);
        sViewsWithIds.put(R.id.add_all_ingredient_to_shopping_list, 33);
        sViewsWithIds.put(R.id.text_add_all_ingredient, 34);
        sViewsWithIds.put(R.id.ingredients_recycler_view, 35);
        sViewsWithIds.put(R.id.native_layout1, 36);
        sViewsWithIds.put(R.id.native_template1, 37);
        sViewsWithIds.put(R.id.method_title, 38);
        sViewsWithIds.put(R.id.method_text, 39);
        sViewsWithIds.put(R.id.handsfree_layout, 40);
        sViewsWithIds.put(R.id.text_handsfree, 41);
        sViewsWithIds.put(R.id.action_button_layout, 42);
        // These three ids land in slots 43, 44 and 45, which the private constructor passes in the
        // order 45, 43, 44 to match the parent's pause, play, replay parameters.
        sViewsWithIds.put(R.id.action_play, 43);
        sViewsWithIds.put(R.id.action_replay, 44);
        sViewsWithIds.put(R.id.action_pause, 45);
        sViewsWithIds.put(R.id.photo_video_share_layout, 46);
        sViewsWithIds.put(R.id.text_video, 47);
        sViewsWithIds.put(R.id.tv_review_heading, 48);
        sViewsWithIds.put(R.id.user_review_detail_layout, 49);
        sViewsWithIds.put(R.id.review_user_image_layout, 50);
        sViewsWithIds.put(R.id.iv_review_user_image, 51);
        sViewsWithIds.put(R.id.review_detail_user_layout, 52);
        sViewsWithIds.put(R.id.tv_review_user_name, 53);
        sViewsWithIds.put(R.id.tv_review_date, 54);
        sViewsWithIds.put(R.id.user_review_rating, 55);
        sViewsWithIds.put(R.id.iv_review_edit, 56);
        sViewsWithIds.put(R.id.description_layout_main, 57);
        sViewsWithIds.put(R.id.review_description_layout, 58);
        sViewsWithIds.put(R.id.tv_review_description, 59);
        sViewsWithIds.put(R.id.view_all_reviews_layout, 60);
        sViewsWithIds.put(R.id.tv_view_all_reviews, 61);
        sViewsWithIds.put(R.id.write_review_layout_main, 62);
        sViewsWithIds.put(R.id.write_review_inner_layout, 63);
        sViewsWithIds.put(R.id.tv_write_review, 64);
        sViewsWithIds.put(R.id.login_for_review_layout_main, 65);
        sViewsWithIds.put(R.id.login_for_review_inner_layout, 66);
        sViewsWithIds.put(R.id.tv_login_for_review, 67);
        sViewsWithIds.put(R.id.native_layout2, 68);
        sViewsWithIds.put(R.id.native_template2, 69);
        sViewsWithIds.put(R.id.tags_layout, 70);
        sViewsWithIds.put(R.id.tags_title, 71);
        sViewsWithIds.put(R.id.tags_recycler_view, 72);
        sViewsWithIds.put(R.id.start_video, 73);
        sViewsWithIds.put(R.id.similar_recipes_layout, 74);
        sViewsWithIds.put(R.id.similar_recipes, 75);
        sViewsWithIds.put(R.id.similar_recipes_recycler_view, 76);
        sViewsWithIds.put(R.id.recipe_next_previous_layout, 77);
        sViewsWithIds.put(R.id.previous_recipe, 78);
        sViewsWithIds.put(R.id.next_recipe, 79);
        // Slots 80 and 81 are passed as the detailAdLayout and adView arguments, both
        // LinearLayouts.
        sViewsWithIds.put(R.id.detailAdViewLL, 80);
        sViewsWithIds.put(R.id.adView, 81);
        // Slot 82 is cast to NavigationView and becomes the navigationView field.
        sViewsWithIds.put(R.id.nv, 82);
    }

    /**
     * Starts with every bit set (-1L), so the binding counts as pending from the moment it exists.
     * The constructor's markAllDirty then sets it to 1, and executeBindings sets it to 0.
     */
    private long mDirtyFlags = -1L;

    /**
     * mapBindings walks the view tree and returns an Object[83]. Each view whose id is in
     * sViewsWithIds sits at its mapped slot, and the root sits at slot 0.
     */
    public RecipeDetailBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View roots) {
        this(bindingComponent, roots, mapBindings(bindingComponent, roots, 83, sIncludes, sViewsWithIds));
    }

    /**
     * Private and reached through this(...), because Java allows no statements before super();
     * chaining lets mapBindings build the array first and pass it in as a parameter.
     */
    private RecipeDetailBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 means no observable local fields are registered. Each cast's slot must agree with
        // sViewsWithIds, for example bindings[45] is action_pause and becomes actionPauseButton. A
        // wrong slot throws ClassCastException when the types differ, and binds the wrong view
        // without error when they match.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[42]
            , (android.widget.Button) bindings[45]
            , (android.widget.Button) bindings[43]
            , (android.widget.Button) bindings[44]
            , (android.widget.LinearLayout) bindings[81]
            , (android.widget.ImageView) bindings[33]
            , (com.google.android.material.appbar.AppBarLayout) bindings[3]
            , (android.widget.TextView) bindings[24]
            , (android.widget.ImageView) bindings[22]
            , (com.google.android.material.appbar.CollapsingToolbarLayout) bindings[4]
            , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[2]
            , (android.widget.LinearLayout) bindings[57]
            , (android.widget.LinearLayout) bindings[80]
            , (androidx.drawerlayout.widget.DrawerLayout) bindings[0]
            , (cc.seltavik.com.chefchili.widget.CircleButton) bindings[17]
            , (android.widget.LinearLayout) bindings[40]
            , (androidx.recyclerview.widget.RecyclerView) bindings[35]
            , (android.widget.ImageView) bindings[56]
            , (android.widget.ImageView) bindings[51]
            , (android.widget.LinearLayout) bindings[66]
            , (android.widget.LinearLayout) bindings[65]
            , (android.widget.RelativeLayout) bindings[1]
            , (android.widget.LinearLayout) bindings[31]
            , (android.widget.TextView) bindings[39]
            , (android.widget.TextView) bindings[38]
            , (android.widget.RelativeLayout) bindings[36]
            , (android.widget.RelativeLayout) bindings[68]
            , (com.google.android.ads.nativetemplates.TemplateView) bindings[37]
            , (com.google.android.ads.nativetemplates.TemplateView) bindings[69]
            , (android.widget.ImageView) bindings[79]
            , (android.widget.LinearLayout) bindings[29]
            , (com.google.android.material.navigation.NavigationView) bindings[82]
            , (android.widget.LinearLayout) bindings[46]
            , (android.widget.ImageView) bindings[78]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.TextView) bindings[10]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.TextView) bindings[15]
            , (android.widget.LinearLayout) bindings[14]
            , (android.widget.RelativeLayout) bindings[77]
            , (android.widget.RatingBar) bindings[16]
            , (android.widget.LinearLayout) bindings[58]
            , (android.widget.LinearLayout) bindings[52]
            , (android.widget.RelativeLayout) bindings[50]
            , (androidx.core.widget.NestedScrollView) bindings[18]
            , (android.widget.TextView) bindings[21]
            , (android.widget.ImageView) bindings[19]
            , (android.widget.ImageView) bindings[12]
            , (android.widget.LinearLayout) bindings[11]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[75]
            , (android.widget.LinearLayout) bindings[74]
            , (androidx.recyclerview.widget.RecyclerView) bindings[76]
            , (android.widget.TextView) bindings[73]
            , (android.widget.LinearLayout) bindings[70]
            , (androidx.recyclerview.widget.RecyclerView) bindings[72]
            , (android.widget.TextView) bindings[71]
            , (android.widget.TextView) bindings[34]
            , (android.widget.TextView) bindings[41]
            , (android.widget.TextView) bindings[32]
            , (android.widget.TextView) bindings[30]
            , (android.widget.TextView) bindings[47]
            , (android.widget.ImageView) bindings[25]
            , (android.widget.TextView) bindings[28]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[23]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[26]
            , (androidx.appcompat.widget.Toolbar) bindings[6]
            , (android.widget.TextView) bindings[27]
            , (android.widget.TextView) bindings[67]
            , (android.widget.TextView) bindings[54]
            , (android.widget.TextView) bindings[59]
            , (android.widget.TextView) bindings[48]
            , (android.widget.TextView) bindings[53]
            , (android.widget.TextView) bindings[61]
            , (android.widget.TextView) bindings[64]
            , (android.widget.LinearLayout) bindings[49]
            , (android.widget.RatingBar) bindings[55]
            , (android.widget.LinearLayout) bindings[60]
            , (android.widget.LinearLayout) bindings[63]
            , (android.widget.LinearLayout) bindings[62]
            );
        // Clears the layout marker tag that mapBindings used to recognise the root, so it does not
        // stay on the view.
        this.drawerLayout.setTag(null);
        // setRootTag stores this binding on the root view, so later library lookups on that view
        // return this instance.
        setRootTag(root);
        // Sets the flag and schedules a rebind, so hasPendingBindings reports true until the first
        // executeBindings runs.
        markAllDirty();
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Any nonzero value makes hasPendingBindings true. requestRebind is called after the
     * synchronized block, so scheduling does not hold the monitor.
     */
    public void markAllDirty() {
        synchronized(this) {
            mDirtyFlags = 1;
        }
        requestRebind();
    }
}
