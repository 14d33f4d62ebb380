/*
 * Checked text view whose only change from the platform widget is that each constructor applies
 * the font from LanguageUtils, keeping the default typeface when none is returned.
 */
package com.bratanix.launcher.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.bratanix.launcher.util.LanguageUtils;

public class CheckedTextView extends android.widget.CheckedTextView {

	public CheckedTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		refreshFont();
	}

	public CheckedTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		refreshFont();
	}

	public CheckedTextView(Context context) {
		super(context);
		refreshFont();
	}
	
	/**
	 * Text and hint attributes are left as the platform set them.
	 */
	private void refreshFont() {
		Typeface typeface = LanguageUtils.getFont(mContext);
		if (typeface != null) {
			setTypeface(typeface);
		}
	}

}
