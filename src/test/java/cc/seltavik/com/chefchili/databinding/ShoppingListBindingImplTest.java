/*
 * Inflates the shopping_list layout and checks that ShoppingListBindingImpl, built with a null
 * component, exposes the inflated root as both its root and rootLayout. It also checks that each
 * other field is the very view that findViewById returns for its id.
 */
package cc.seltavik.com.chefchili.databinding;

import static org.junit.Assert.assertSame;

import android.view.LayoutInflater;
import android.view.View;

import com.seltavik.cc.pizzaRecipes.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShoppingListBindingImplTest {

    @Test
    public void holdsEachViewOfTheLayout() {
        View root = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.shopping_list, null);
        ShoppingListBinding b = new ShoppingListBindingImpl(null, root);
        assertSame(root, b.getRoot());
        assertSame(root, b.rootLayout);
        // fields and ids are parallel arrays, so an entry added to one must go at the same index
        // in the other.
        View[] fields = {b.pbShoppingList, b.navigationLayout, b.llByRecipe, b.tvByRecipe, b.viewByRecipe, b.llByIngredients,
                b.tvByIngredients, b.viewByIngredients, b.expandableShoppingList, b.noItemsLayout, b.noItems, b.noItemsTextView,
                b.rrAsRequired, b.tvAsRequired, b.adView};
        int[] ids = {R.id.pb_shopping_list, R.id.navigation_layout, R.id.ll_by_recipe, R.id.tv_by_recipe, R.id.view_by_recipe,
                R.id.ll_by_ingredients, R.id.tv_by_ingredients, R.id.view_by_ingredients, R.id.expandable_shopping_list,
                R.id.no_items_layout, R.id.no_items, R.id.no_items_text_view, R.id.rr_as_required, R.id.tv_as_required, R.id.adView};
        for (int i = 0; i < ids.length; i++) {
            assertSame(root.findViewById(ids[i]), fields[i]);
        }
    }
}
