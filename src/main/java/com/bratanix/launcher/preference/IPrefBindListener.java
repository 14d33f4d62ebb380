/*
 * Callback told when a preference has bound its view, receiving that view.
 */
package com.bratanix.launcher.preference;

import android.view.View;

/**
 * Preference绑定View事件接口
 */
public interface IPrefBindListener {
		
	void onPrefViewBinded(View prefView);

}
