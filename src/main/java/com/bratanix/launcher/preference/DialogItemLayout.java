/*
 * RelativeLayout used as the base row for dialog items; it only forwards the three standard view
 * constructors.
 */
package com.bratanix.launcher.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class DialogItemLayout extends RelativeLayout  {
    public DialogItemLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public DialogItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DialogItemLayout(Context context) {
        super(context);
    }

}
