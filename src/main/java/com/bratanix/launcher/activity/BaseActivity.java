/*
 * Base activity that reloads its title through LanguageUtils on creation and applies the font once
 * per instance. It takes its resources from the application when that application implements
 * IApplication.
 */
package com.bratanix.launcher.activity;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;

import com.bratanix.launcher.util.IApplication;
import com.bratanix.launcher.util.LanguageUtils;

public class BaseActivity extends Activity {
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
        // onStart runs every time the activity comes back to the foreground, so this flag limits
        // the font call to the first start.
        if (!mIsFontInited) {
            LanguageUtils.setActivityFont(this);
            mIsFontInited = true;
        }
    }

    @Override
    public Resources getResources() {
        // A null or non-IApplication application fails instanceof, and the activity's own
        // resources are used.
        if (getApplication() instanceof IApplication) {
            return ((IApplication) getApplication()).getResources();
        } else {
            return super.getResources();
        }
    }
}
