/*
 * Holds one process-wide set of activities that registrants add and remove under the instance
 * lock. The LinkedHashSet keeps registration order and ignores a second add of the same activity.
 */
package com.bratanix.launcher.activity;

import android.app.Activity;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Keeps the set of live activities that the Lifecycled* activities register.
 */
public class ActivityProcessLifecycleManager {

    private static final ActivityProcessLifecycleManager sInstance = new ActivityProcessLifecycleManager();

    private final Set<Activity> mActivities = new LinkedHashSet<Activity>();

    public static ActivityProcessLifecycleManager getInstance() {
        return sInstance;
    }

    public synchronized void addActivity(Activity activity) {
        mActivities.add(activity);
    }

    public synchronized void removeActivity(Activity activity) {
        mActivities.remove(activity);
    }
}
