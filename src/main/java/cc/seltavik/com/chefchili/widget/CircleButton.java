/*
 * Clips an ImageView to the oval inscribed in its bounds, so any drawable set on it shows round.
 */
package cc.seltavik.com.chefchili.widget;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

/**
 * A round image button: the EduBank (favourite) toggle on recipe rows and on the recipe detail
 * screen. The view is clipped to a circle; callers set its icon with setImageDrawable.
 */
public class CircleButton extends ImageView {

    public CircleButton(Context context) {
        this(context, null);
    }

    public CircleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // Width and height are read when the outline is requested, so a 100×100 view gives
                // a circle and a 100×60 view an ellipse.
                outline.setOval(0, 0, view.getWidth(), view.getHeight());
            }
        });
        setClipToOutline(true);
    }
}
