/*
 * FragmentActivity base that reloads its title through LanguageUtils on creation, applies the font
 * once per instance and takes resources from an IApplication application. Its onSaveInstanceState
 * does not call super, so neither fragment state nor view state is written to the bundle.
 */
package com.bratanix.launcher.activity;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.bratanix.launcher.util.IApplication;
import com.bratanix.launcher.util.LanguageUtils;

public class BaseFragmentActivity extends FragmentActivity {
    // 确保字体只设置一次
    private boolean mIsFontInited;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LanguageUtils.reloadActivityTitle(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart repeats on every return to the foreground; the flag keeps the font call to the
        // first start.
        if (!mIsFontInited) {
            LanguageUtils.setActivityFont(this);
            mIsFontInited = true;
        }
    }

    /**
     * Deliberately saves no instance state.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public Resources getResources() {
        // A null or non-IApplication application fails instanceof and falls back to the default
        // resources.
        if (getApplication() instanceof IApplication) {
            return ((IApplication) getApplication()).getResources();
        } else {
            return super.getResources();
        }
    }
}
