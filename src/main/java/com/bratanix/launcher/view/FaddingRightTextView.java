/*
 * Text view with the app font whose left fading edge is switched off, so when fading edges are on
 * only the right edge fades.
 */
package com.bratanix.launcher.view;

import android.content.Context;
import android.util.AttributeSet;

public class FaddingRightTextView extends TextView {

    public FaddingRightTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public FaddingRightTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FaddingRightTextView(Context context) {
        super(context);
    }
    
    @Override
    protected float getLeftFadingEdgeStrength() {
        return 0;
    }

}
