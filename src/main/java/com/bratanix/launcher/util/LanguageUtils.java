/*
 * Picks a per-language font from the app's assets, caches it for the whole process, and applies it
 * to every TextView in an activity's view tree. It also reloads an activity's title through the
 * activity's current Resources. The font is chosen by the language of the context's current
 * locale, so a locale change selects a different font on the next call.
 */
package com.bratanix.launcher.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public class LanguageUtils {

    // language -> its font, or null when the app ships none; each language is loaded once
    private static final Map<String, Typeface> sFonts = new HashMap<String, Typeface>();

    /**
     * The app's asset fonts/&lt;language&gt;.ttf for the language of the context's locale, or null.
     */
    public static Typeface getFont(Context context) {
        String language = context.getResources().getConfiguration().locale.getLanguage();
        synchronized (sFonts) {
            // Uses containsKey rather than get, so a language with no font is cached as null and
            // not tried again; for example, locale fr looks for fonts/fr.ttf only once.
            if (!sFonts.containsKey(language)) {
                Typeface font = null;
                try {
                    font = Typeface.createFromAsset(context.getAssets(), "fonts/" + language + ".ttf");
                } catch (RuntimeException e) {
                    // no font for this language
                }
                sFonts.put(language, font);
            }
            return sFonts.get(language);
        }
    }

    public static void setActivityFont(Activity activity) {
        Typeface font = getFont(activity);
        if (font != null) {
            // Only views already in the decor view at this call get the font; views added later
            // keep their own typeface.
            setFont(activity.getWindow().getDecorView(), font);
        }
    }

    private static void setFont(View view, Typeface font) {
        // Buttons and EditTexts are TextViews and get the font too; the walk recurses through
        // every nested ViewGroup.
        if (view instanceof TextView) {
            ((TextView) view).setTypeface(font);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setFont(group.getChildAt(i), font);
            }
        }
    }

    /**
     * Sets the title again from the activity's label resource, read through
     * activity.getResources(); an activity with no label at all takes the application's label
     * resource, and one whose label is plain text keeps its title.
     */
    public static void reloadActivityTitle(Activity activity) {
        try {
            // If the package manager doesn't know the component, the NameNotFoundException leaves
            // the title unchanged.
            ActivityInfo info = activity.getPackageManager().getActivityInfo(activity.getComponentName(), 0);
            int label = info.labelRes != 0 ? info.labelRes
                    : info.nonLocalizedLabel == null ? info.applicationInfo.labelRes : 0;
            if (label != 0) {
                activity.setTitle(activity.getResources().getText(label));
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
    }
}
