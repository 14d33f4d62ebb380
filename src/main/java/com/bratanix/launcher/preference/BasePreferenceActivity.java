/*
 * Base settings activity that drops the window title and installs the shared
 * preference_settings_main layout. Its title TextView shows the activity title and acts as a back
 * button. The font is applied once, on the first start, and resources come from the application
 * whenever it implements IApplication.
 */
package com.bratanix.launcher.preference;

import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.bratanix.launcher.util.IApplication;
import com.bratanix.launcher.util.LanguageUtils;
import com.bratanix.launcher.util.RU;

/**
 * 偏好设置基类，设置了默认的Layout
 */
public abstract class BasePreferenceActivity extends PreferenceActivity {
	protected static final String TAG = "Launcher.PreferenceActivity";

	private boolean mIsFontInited;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature has to be requested before any content is set, so it comes ahead of
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
        setContentView(RU.layout.name(this,"preference_settings_main"));
        LanguageUtils.reloadActivityTitle(this);
        
        initTitleView();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Any Throwable from saving state, and likewise from restoring it below, is swallowed, so
		// a failure costs the saved state rather than crashing the screen.
		try {
			super.onSaveInstanceState(outState);
		} catch (Throwable e) {
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle state) {
		try {
			super.onRestoreInstanceState(state);
		} catch (Throwable e) {
		}
	}

	protected void initTitleView() {
		TextView title = (TextView) findViewById(RU.id.name(this,"title"));
		title.setText(getTitle());
		title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		// onStart runs every time the screen returns to the foreground; the flag keeps the font
		// from being applied more than once per instance.
		if (!mIsFontInited) {
			LanguageUtils.setActivityFont(this);
			mIsFontInited = true;
		}
	}
	
	@Override
	public Resources getResources() {
		return (getApplication() instanceof IApplication) ? ((IApplication)getApplication()).getResources():super.getResources();
	}

}
