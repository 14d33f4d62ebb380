/*
 * Starts each of the three base activity classes under the "de" qualifier with Robolectric and
 * checks how they set their title: from the label resource in their ActivityInfo, never from a
 * plain-text label, and through the application's Resources when the app implements IApplication.
 * It also checks that the title font is applied on the first start only, and which classes write
 * saved state. A last test checks that the lifecycled activities sit in
 * ActivityProcessLifecycleManager's set from setup until destroy, unless useActivityDataManager
 * returns false. Both start overloads register the ActivityInfo with the shadow package manager
 * before the activity is built.
 */
package com.bratanix.launcher.activity;

import static org.junit.Assert.*;

import android.app.*;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.TextView;
import com.bratanix.launcher.R;
import com.bratanix.launcher.util.*;
import java.util.Set;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "de")
public class ActivitiesTest {
    /**
     * The three classes every title test loops over; a raw array is used because Java cannot
     * create a generic array.
     */
    static final Class<? extends Activity>[] BASE = new Class[] {BaseActivity.class, BaseFragmentActivity.class, BaseTabActivity.class};

    // its Resources mark each text with "*"
    public static class IApp extends Application implements IApplication {
        /**
         * Cached so that every call returns one instance; resourcesAndTitleFromIApplication
         * compares the activity's Resources to it with assertSame.
         */
        Resources r;

        @Override
        public Resources getResources() {
            Resources b = super.getResources();
            // Built lazily on the first call and shares the base assets, metrics and
            // configuration, so only getText differs from the default Resources.
            return r != null ? r : (r = new Resources(b.getAssets(), b.getDisplayMetrics(), b.getConfiguration()) {
                @Override
                public CharSequence getText(int id) {
                    return "*" + super.getText(id);
                }
            });
        }
    }

    /**
     * These opt out through useActivityDataManager, and the lifecycle test expects them never to
     * appear in the live set.
     */
    public static class NoA extends LifecycledActivity { protected boolean useActivityDataManager() { return false; } }
    public static class NoF extends LifecycledFragmentActivity { protected boolean useActivityDataManager() { return false; } }
    public static class NoT extends LifecycledTabActivity { protected boolean useActivityDataManager() { return false; } }

    static ActivityController<? extends Activity> start(Class<? extends Activity> c) {
        return start(c, R.string.act_label, null);
    }

    /**
     * labelRes 0 with a non-null label stands for a plain-text label. The title is preset to "x"
     * before setup so a test can tell whether creation replaced it.
     */
    static ActivityController<? extends Activity> start(Class<? extends Activity> c, int labelRes, String label) {
        var app = RuntimeEnvironment.getApplication();
        ActivityInfo i = new ActivityInfo();
        i.name = c.getName();
        i.packageName = app.getPackageName();
        i.labelRes = labelRes;
        i.nonLocalizedLabel = label;
        // This must run before buildActivity so the activity finds its label when it is created.
        Shadows.shadowOf(app.getPackageManager()).addOrUpdateActivity(i);
        var a = Robolectric.buildActivity(c);
        a.get().setTitle("x");
        return a.setup();
    }

    @Test
    public void titleFromLabelFontOnFirstStartOnly() {
        for (var c : BASE) {
            var a = start(c);
            Activity act = a.get();
            assertEquals("Label", act.getTitle().toString());
            TextView t = act.findViewById(android.R.id.title);
            Typeface f = LanguageUtils.getFont(act);
            assertNotNull(f);
            assertSame(f, t.getTypeface());
            // The font is swapped for MONOSPACE before a full restart; if a restart set the font
            // again, the next assertion would fail.
            t.setTypeface(Typeface.MONOSPACE);
            a.pause().stop().restart().start();
            assertSame(Typeface.MONOSPACE, t.getTypeface());
            Bundle b = new Bundle();
            a.saveInstanceState(b);
            // Only BaseFragmentActivity leaves the bundle empty; the other two classes write
            // something into it.
            assertEquals(c == BaseFragmentActivity.class, b.isEmpty());
        }
    }

    @Test
    public void plainTextLabelKeepsTitle() {
        for (var c : BASE) {
            // With only a non-localized label, the preset "x" survives setup.
            assertEquals("x", start(c, 0, "Quick search").get().getTitle().toString());
        }
    }

    @Test
    @Config(application = IApp.class)
    public void resourcesAndTitleFromIApplication() {
        for (var c : BASE) {
            Activity act = start(c).get();
            // The activity must return the very Resources object of the IApplication, and its
            // title carries that object's "*" mark.
            assertSame(act.getApplication().getResources(), act.getResources());
            assertEquals("*Label", act.getTitle().toString());
        }
    }

    @Test
    public void lifecycledRegisteredFromCreateToDestroy() {
        // Reads the private set by reflection. It is the live set, so later register and
        // unregister calls show in it.
        Set<?> live = ReflectionHelpers.getField(ActivityProcessLifecycleManager.getInstance(), "mActivities");
        Class[] all = {LifecycledActivity.class, LifecycledFragmentActivity.class, LifecycledTabActivity.class,
                NoA.class, NoF.class, NoT.class};
        for (int i = 0; i < 6; i++) {
            var a = Robolectric.buildActivity(all[i]).setup();
            // Indexes 0 to 2 are the registering classes and 3 to 5 their opt-out subclasses.
            assertEquals(i < 3, live.contains(a.get()));
            a.pause().stop().destroy();
            assertFalse(live.contains(a.get()));
        }
    }
}
