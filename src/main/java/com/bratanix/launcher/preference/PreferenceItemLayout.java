/*
 * A LinearLayout used as the preference row, with one extra entry point for the row background.
 */
package com.bratanix.launcher.preference;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The preference row; Preference.onBindView paints its background through setCustomBackground.
 */
public class PreferenceItemLayout extends LinearLayout {

    public PreferenceItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PreferenceItemLayout(Context context) {
        super(context);
    }

    public void setCustomBackground(Drawable background) {
        // View.setBackground exists only from API 16 on.
        setBackground(background);
    }
}
