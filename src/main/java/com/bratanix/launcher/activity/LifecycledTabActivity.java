/*
 * Registers each tab activity with ActivityProcessLifecycleManager after creation and unregisters
 * it after destruction, unless a subclass disables this through useActivityDataManager.
 */
package com.bratanix.launcher.activity;

import android.os.Bundle;

public class LifecycledTabActivity extends BaseTabActivity {
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (useActivityDataManager()) {
            ActivityProcessLifecycleManager.getInstance().addActivity(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (useActivityDataManager()) {
            ActivityProcessLifecycleManager.getInstance().removeActivity(this);
        }
    }

    /**
     * 判断是否使用状态管理，子类可重写关闭
     *
     * @return 默认打开
     */
    protected boolean useActivityDataManager() {
        // This is checked in both onCreate and onDestroy, so an override must return the same
        // value at both for every add to meet its remove.
        return true;
    }
}
