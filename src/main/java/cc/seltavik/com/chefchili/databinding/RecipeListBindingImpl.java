/*
 * Binding for the recipe list layout. It maps the layout's views into numbered slots and hands
 * them, cast to their types, to the RecipeListBinding constructor. The static table sViewsWithIds
 * gives each view id its slot. mapBindings fills an array of that size from the view tree, and the
 * private constructor picks the entries by slot. A single dirty flag, read and written only under
 * this object's lock, records whether a rebind is pending. markAllDirty sets it and requests a
 * rebind; executeBindings clears it.
 */
package cc.seltavik.com.chefchili.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.seltavik.cc.pizzaRecipes.R;

/**
 * Finds the views of the recipe list layout for RecipeListBinding. The layout declares no binding
 * variables, so the rebind steps only clear a flag.
 */
public class RecipeListBindingImpl extends RecipeListBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // There are no included layouts, so mapBindings looks only for the ids listed below.
        sIncludes = null;
        // Uses slots 1 to 23. Slot 0 is the root DrawerLayout, which is passed as drawerLayout.
        sViewsWithIds = new SparseIntArray();
        // Each slot number must match the bindings index used for the same view in the
        // constructor. Renumbering one without the other gives a field the wrong view, or fails
        // the cast at construction.
        sViewsWithIds.put(R.id.main_layout, 1);
        sViewsWithIds.put(R.id.toolbar, 2);
        sViewsWithIds.put(R.id.title_text, 3);
        sViewsWithIds.put(R.id.heading_text, 4);
        sViewsWithIds.put(R.id.card_view, 5);
        sViewsWithIds.put(R.id.first_radio_group, 6);
        sViewsWithIds.put(R.id.radio_button_first, 7);
        sViewsWithIds.put(R.id.radio_button_second, 8);
        sViewsWithIds.put(R.id.radio_button_third, 9);
        sViewsWithIds.put(R.id.divider, 10);
        sViewsWithIds.put(R.id.second_radio_group, 11);
        sViewsWithIds.put(R.id.radio_button_fourth, 12);
        sViewsWithIds.put(R.id.radio_button_fifth, 13);
        sViewsWithIds.put(R.id.content_layout, 14);
        sViewsWithIds.put(R.id.recycler_view, 15);
        sViewsWithIds.put(R.id.fast_scroller, 16);
        sViewsWithIds.put(R.id.progress_bar, 17);
        sViewsWithIds.put(R.id.empty_text, 18);
        sViewsWithIds.put(R.id.bottom_layout, 19);
        sViewsWithIds.put(R.id.loading_bar, 20);
        sViewsWithIds.put(R.id.bottom_nav_layout, 21);
        sViewsWithIds.put(R.id.add_button, 22);
        sViewsWithIds.put(R.id.navigation_view, 23);
    }

    /**
     * Starts with every bit set, so the binding counts as pending before its first
     * executeBindings.
     */
    private long mDirtyFlags = -1L;

    public RecipeListBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View roots) {
        // 24 covers slots 0 to 23.
        this(bindingComponent, roots, mapBindings(bindingComponent, roots, 24, sIncludes, sViewsWithIds));
    }

    private RecipeListBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Argument order follows the RecipeListBinding constructor.
        super(bindingComponent, root, 0
            , (androidx.drawerlayout.widget.DrawerLayout) bindings[0]
            , (android.widget.LinearLayout) bindings[21]
            , (android.widget.RadioButton) bindings[7]
            , (android.widget.RadioButton) bindings[8]
            , (android.widget.RadioButton) bindings[9]
            , (android.widget.RelativeLayout) bindings[14]
            , (android.widget.RadioButton) bindings[12]
            , (cc.seltavik.com.chefchili.utils.FastScroller) bindings[16]
            , (android.widget.TextView) bindings[4]
            , (com.google.android.material.navigation.NavigationView) bindings[23]
            , (android.widget.RadioButton) bindings[13]
            , (android.widget.ProgressBar) bindings[17]
            , (android.widget.ProgressBar) bindings[20]
            , (androidx.recyclerview.widget.RecyclerView) bindings[15]
            , (android.widget.LinearLayout) bindings[19]
            , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[22]
            , (android.widget.RadioGroup) bindings[6]
            , (androidx.cardview.widget.CardView) bindings[5]
            , (android.widget.RadioGroup) bindings[11]
            , (android.widget.RelativeLayout) bindings[1]
            , (android.widget.TextView) bindings[3]
            , (androidx.appcompat.widget.Toolbar) bindings[2]
            , (android.view.View) bindings[10]
            , (android.widget.TextView) bindings[18]
            );
        // The root's tag is cleared before setRootTag stores this binding on the root view.
        this.drawerLayout.setTag(null);
        setRootTag(root);
        // Runs last, so a rebind is requested only once every field is assigned.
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
            // Any non-zero value, the initial -1 included, means a rebind is still pending.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public void markAllDirty() {
        synchronized(this) {
            mDirtyFlags = 1;
        }
        requestRebind();
    }
}
