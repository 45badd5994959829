/*
 * Connects the shopping list layout's views to ShoppingListBinding. A static table gives each of
 * 15 view ids a slot from 1 to 15. The public constructor has ViewDataBinding.mapBindings fill a
 * 16-slot array with the root at slot 0, and the private constructor casts the slots in the
 * parent's parameter order. No variables are bound, so the dirty flag only records whether the
 * scheduled rebind has run.
 */
package cc.seltavik.com.chefchili.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.seltavik.cc.pizzaRecipes.R;

public class ShoppingListBindingImpl extends ShoppingListBinding {

    /**
     * No included layouts, so mapBindings receives null here.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Built once when the class loads and shared by every instance. For example, adView maps
        // to 15, and bindings[15] becomes the first view argument below.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.pb_shopping_list, 1);
        sViewsWithIds.put(R.id.navigation_layout, 2);
        sViewsWithIds.put(R.id.ll_by_recipe, 3);
        sViewsWithIds.put(R.id.tv_by_recipe, 4);
        sViewsWithIds.put(R.id.view_by_recipe, 5);
        sViewsWithIds.put(R.id.ll_by_ingredients, 6);
        sViewsWithIds.put(R.id.tv_by_ingredients, 7);
        sViewsWithIds.put(R.id.view_by_ingredients, 8);
        sViewsWithIds.put(R.id.expandable_shopping_list, 9);
        sViewsWithIds.put(R.id.no_items_layout, 10);
        sViewsWithIds.put(R.id.no_items, 11);
        sViewsWithIds.put(R.id.no_items_text_view, 12);
        sViewsWithIds.put(R.id.rr_as_required, 13);
        sViewsWithIds.put(R.id.tv_as_required, 14);
        sViewsWithIds.put(R.id.adView, 15);
    }

    /**
     * All bits start set (-1L), until the constructor's markAllDirty replaces them with 1.
     */
    private long mDirtyFlags = -1L;

    /**
     * mapBindings returns 16 slots: ids 1 to 15 plus the root at 0.
     */
    public ShoppingListBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View roots) {
        this(bindingComponent, roots, mapBindings(bindingComponent, roots, 16, sIncludes, sViewsWithIds));
    }

    /**
     * Private and reached through this(...), so the array exists before the super call, which must
     * come first.
     */
    private ShoppingListBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The argument order follows the parent's constructor, not slot order: bindings[15] comes
        // first and bindings[0], the root, is fifth. The last two arguments, slots 8 and 5, are
        // both plain View, so a swap between them cannot be caught by type.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[15]
            , (android.widget.ExpandableListView) bindings[9]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.RelativeLayout) bindings[0]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.RelativeLayout) bindings[10]
            , (android.widget.TextView) bindings[12]
            , (android.widget.ProgressBar) bindings[1]
            , (android.widget.RelativeLayout) bindings[13]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[4]
            , (android.view.View) bindings[8]
            , (android.view.View) bindings[5]
            );
        // Clears the tag on rootLayout; setRootTag then stores this binding on root.
        this.rootLayout.setTag(null);
        setRootTag(root);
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
     * Any nonzero flag counts as pending. requestRebind runs after the lock is released, so
     * scheduling does not hold the monitor.
     */
    public void markAllDirty() {
        synchronized(this) {
            mDirtyFlags = 1;
        }
        requestRebind();
    }
}
