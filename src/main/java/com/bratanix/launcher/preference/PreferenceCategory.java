/*
 * Category that, on every bind, picks a background for each launcher preference it holds by
 * position: single, first, middle or last. The choice also depends on each child's clickable flag
 * and, for IconEntrancePreference children, on their item style. It is pushed through
 * setBackground, so a changed id triggers a rebind. The category's own view gets one of two
 * backgrounds, depending on whether its title is empty.
 */
package com.bratanix.launcher.preference;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.bratanix.launcher.util.RU;

public class PreferenceCategory extends android.preference.PreferenceCategory {

	public PreferenceCategory(Context context) {
		super(context);
	}

	public PreferenceCategory(Context context, AttributeSet attrs) {
		super(context, attrs);
		// init reads attrs directly, so only the constructors that take attributes call it.
		init(context, attrs);
	}

	public PreferenceCategory(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		// Resource-referenced title and summary are applied explicitly; literal strings yield 0
		// and are skipped.
		int title = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "title", 0);
		if(title > 0){
			setTitle(title);
		}
		int summary = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "summary", 0);
		if(summary > 0){
			setSummary(summary);
		}
	}
	
	@Override
	protected void onBindView(View view) {
		// Exceptions from the framework bind are swallowed, so the backgrounds below are still
		// set.
		try {
			super.onBindView(view);
		} catch (Exception e) {
		}
		
		// Runs on every bind, so the backgrounds follow children that were added or removed since
		// the last bind.
		forceRefreshSubPreferences();
		if (TextUtils.isEmpty(getTitle())) {
			view.setBackgroundResource(RU.drawable.name(getContext(), "preference_category_bg_no_title"));
			view.requestLayout();
		} else {
			view.setBackgroundResource(RU.drawable.name(getContext(), "preference_category_bg_has_title"));
		}

	}

	public void forceRefreshSubPreferences() {
		int prefCount = this.getPreferenceCount();
		for (int i = 0; i < prefCount; i++) {
			android.preference.Preference pref = this.getPreference(i);
			
			// Framework preferences are skipped but still count toward prefCount and the
			// positions. A launcher preference next to one of them may therefore get a middle
			// background where first or last would look right.
			if (!(pref instanceof Preference)) {
				continue;
			}

			final Preference launcherPref = (Preference) pref;
			int itemBgStyle = IconEntrancePreference.ITEM_BG_STYLE_NORMAL;
			boolean isIconEntrancePref = launcherPref instanceof IconEntrancePreference;
			if (isIconEntrancePref) {
				itemBgStyle = ((IconEntrancePreference) launcherPref).getItemBgStyle();
			}

			// Example with three clickable plain Preferences: index 0 gets
			// preference_first_item_bg, 1 gets preference_middle_item_bg and 2 gets
			// preference_last_item_bg. An IconEntrancePreference at index 0 or 1 gets the divider
			// variant instead.
			int backgroundResId = -1;
			// A lone child takes the single-item background whatever its item style.
			if (prefCount == 1) {
				backgroundResId = launcherPref.isClickable() ? RU.drawable.name(getContext(),"preference_single_item_bg") : RU.drawable.name(getContext(),"preference_single_item_bg_normal");
				launcherPref.setBackground(backgroundResId);
			} else if (i == 0) {
				if (itemBgStyle == IconEntrancePreference.ITEM_BG_STYLE_DIVIDER) {
					backgroundResId = RU.drawable.name(getContext(),"preference_first_divider_item_bg");
				} else {
					backgroundResId = launcherPref.isClickable() ? RU.drawable.name(getContext(), "preference_first_item_bg") : RU.drawable.name(getContext(), "preference_first_item_bg_normal");
				}
				launcherPref.setBackground(backgroundResId);
			} else if (i == prefCount - 1) {
				backgroundResId = launcherPref.isClickable() ? RU.drawable.name(getContext(), "preference_last_item_bg") : RU.drawable.name(getContext(), "preference_last_item_bg_normal");
				launcherPref.setBackground(backgroundResId);
			} else {
				if (itemBgStyle == IconEntrancePreference.ITEM_BG_STYLE_DIVIDER) {
					backgroundResId = RU.drawable.name(getContext(), "preference_middle_divider_item_bg");
				} else {
					backgroundResId = launcherPref.isClickable() ? RU.drawable.name(getContext(), "preference_middle_item_bg") : RU.drawable.name(getContext(), "preference_middle_item_bg_normal");
				}
				launcherPref.setBackground(backgroundResId);
			}

			if (isIconEntrancePref) {
				launcherPref.setBackground(backgroundResId);
			}
		}
	}
}
