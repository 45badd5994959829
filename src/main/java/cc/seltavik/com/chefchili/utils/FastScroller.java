/*
 * A FrameLayout with just the two constructors needed to create it in code and to inflate it from
 * layout XML.
 */
package cc.seltavik.com.chefchili.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The fast scroller strip beside the recipe list (recipe_list layout, RecipeListBinding.fastScroller).
 */
public class FastScroller extends FrameLayout {

    public FastScroller(Context context) {
        super(context);
    }

    public FastScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
