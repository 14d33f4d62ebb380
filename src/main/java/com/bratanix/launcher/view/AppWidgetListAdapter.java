/*
 * Builds icon and label rows from widget provider descriptions, in input order, keying each row by
 * the provider's component name.
 */
package com.bratanix.launcher.view;

import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;

import com.bratanix.launcher.util.RU;

import java.util.List;

public class AppWidgetListAdapter extends AppListAdapter {

    public AppWidgetListAdapter(Context context, List<AppWidgetProviderInfo> inList) {
        super(context);

        PackageManager manager = context.getPackageManager();
        for (AppWidgetProviderInfo inInfo : inList) {
            ComponentAppInfo outInfo = new ComponentAppInfo();
            outInfo.name = inInfo.label;
            try {
                // An icon id of 0 means none was declared, so the default widget icon is used; a
                // nonzero id belongs to the provider's package and is resolved against that
                // package's resources.
                if(inInfo.icon != 0){
                    Resources resources = manager.getResourcesForApplication(inInfo.provider.getPackageName());
                    outInfo.icon = resources.getDrawable(inInfo.icon);
                }
                else{
                    outInfo.icon = context.getResources().getDrawable(RU.drawable.name(context, "def_widget_icon"));
                }
            } catch (Throwable e) {
                try {
                    outInfo.icon = context.getResources().getDrawable(RU.drawable.name(context, "def_widget_icon"));
                } catch (Throwable e1) {
                }
            }
            
            outInfo.componentName = new ComponentName(inInfo.provider.getPackageName(), inInfo.provider.getClassName());
            mListAppInfo.add(outInfo);
        }
    }

}
