/*
 * Turns resolved activities into adapter rows: each ResolveInfo yields a row with its label and
 * icon loaded through the package manager, and a component name that identifies the activity.
 */
package com.bratanix.launcher.view;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.List;

public class ActionListAdapter extends AppListAdapter {

    public ActionListAdapter(Context context, List<ResolveInfo> inList) {
        super(context);
        
        PackageManager manager = context.getPackageManager();
        // Input order is kept, so row positions match indexes in inList.
        for (ResolveInfo inInfo : inList) {
            ComponentAppInfo outInfo = new ComponentAppInfo();
            outInfo.name = inInfo.loadLabel(manager);
            outInfo.icon = inInfo.loadIcon(manager);
            outInfo.componentName = new ComponentName(
                    inInfo.activityInfo.applicationInfo.packageName,
                    inInfo.activityInfo.name);
            mListAppInfo.add(outInfo);
        }
    }

}
