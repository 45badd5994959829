// Stand-in for the native ad template view of Google's nativetemplates library: not the real
// library and no ads. A plain empty view, so layouts that hold one inflate.
package com.google.android.ads.nativetemplates;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class TemplateView extends FrameLayout {

    public TemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
