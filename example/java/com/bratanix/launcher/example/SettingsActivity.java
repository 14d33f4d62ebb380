/*
 * Loads the example app's settings from R.xml.settings on top of the library's base activity and
 * gives the clear_cache row its action: a toast saying the cache was cleared.
 */
package com.bratanix.launcher.example;

import android.os.Bundle;
import android.preference.Preference;

import com.bratanix.launcher.preference.BasePreferenceActivity;
import com.bratanix.launcher.preference.ClickActionPreference;
import com.bratanix.launcher.util.ToastUtils;

/**
 * The app's settings screen: the library's title bar and list, the app's preferences.
 */
public class SettingsActivity extends BasePreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.settings);
        // The lookup assumes the XML declares clear_cache as a ClickActionPreference; a missing
        // key fails on the next line and another type fails on this cast, both at startup.
        ClickActionPreference clearCache = (ClickActionPreference) findPreference("clear_cache");
        clearCache.setAction(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                ToastUtils.showMessage(SettingsActivity.this, R.string.cache_cleared);
                return true;
            }
        });
    }
}
