/*
 * Base text view for this package that applies the language font at construction and, when
 * inflated from XML, sets again any text or hint given as a string resource reference.
 */
package com.bratanix.launcher.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.bratanix.launcher.util.LanguageUtils;

public class TextView extends android.widget.TextView {

	public TextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		refreshFont();
		render(attrs);
	}

	public TextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		refreshFont();
		render(attrs);
	}

	public TextView(Context context) {
		super(context);
		refreshFont();
	}

	private void render(AttributeSet attrs) {
		if (attrs == null) {
			return;
		}
		// Attributes holding literal strings return 0 and keep the value the superclass applied;
		// the Context-only constructor has no attributes and skips this step.
		int id = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "text", 0);
		if (id > 0) {
			setText(id);
		}
		id = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "hint", 0);
		if (id > 0) {
			setHint(id);
		}
	}

	private void refreshFont() {
		Typeface typeface = LanguageUtils.getFont(mContext);
		if (typeface != null) {
			setTypeface(typeface);
		}
	}

}
