package com.bratanix.launcher.view;

import static org.junit.Assert.*;

import android.app.Activity;
import android.appwidget.AppWidgetProviderInfo;
import android.content.*;
import android.content.pm.*;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.*;
import android.view.View.MeasureSpec;
import android.widget.*;
import com.bratanix.launcher.R;
import com.bratanix.launcher.activity.*;
import com.bratanix.launcher.util.LanguageUtils;
import com.bratanix.launcher.view.AppListAdapter.ComponentAppInfo;
import java.util.ArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ViewsTest {
    @Test
    @Config(qualifiers = "de", application = ActivitiesTest.IApp.class)
    public void widgetsTakeFontAndReapplyTextResources() {
        Activity c = Robolectric.buildActivity(BaseActivity.class).setup().get();
        Typeface f = LanguageUtils.getFont(c);
        assertNotNull(f);
        AttributeSet a = Robolectric.buildAttributeSet().addAttribute(android.R.attr.text, "@string/act_text")
                .addAttribute(android.R.attr.hint, "@string/act_hint").build();
        for (var v : java.util.List.of(new TextView(c, a), new Button(c, a), new EditText(c, a),
                new FaddingRightTextView(c, a), new CheckedTextView(c, a))) {
            assertSame(f, v.getTypeface());
            // CheckedTextView is checked for the font only, not for text or hint.
            if (!(v instanceof CheckedTextView)) {
                assertEquals("*Text", v.getText().toString());
                assertEquals("*Hint", v.getHint().toString());
            }
        }
    }

    @Test
    public void faddingRightTextViewFadesRightEdgeOnly() {
        FaddingRightTextView v = new FaddingRightTextView(RuntimeEnvironment.getApplication());
        v.setSingleLine();
        v.setHorizontalFadingEdgeEnabled(true);
        v.setText("a line too long to fit");
        // Exactly 10 px wide and unspecified height; the text is far wider, so after scrolling 5
        // px a plain TextView would fade on both edges.
        v.measure(MeasureSpec.makeMeasureSpec(10, MeasureSpec.EXACTLY), 0);
        v.layout(0, 0, 10, 40);
        v.scrollTo(5, 0);
        assertEquals(0, v.getLeftFadingEdgeStrength(), 0);
        // getRightFadingEdgeStrength is protected in View, so it is called by reflection.
        assertTrue((Float) ReflectionHelpers.callInstanceMethod(v, "getRightFadingEdgeStrength") > 0);
    }

    @Test
    public void editTextBackPressGoesToCallbackOnce() {
        Activity act = Robolectric.buildActivity(BaseActivity.class).setup().get();
        EditText e = new EditText(act);
        // Built without an attribute set, it gets the same typeface as a platform EditText.
        assertSame(new android.widget.EditText(act).getTypeface(), e.getTypeface());
        act.setContentView(e);
        int[] n = {0};
        e.setCallback(() -> n[0]++);
        KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK),
                up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
        // Key-down is consumed but does nothing; only the key-up fires the callback, so one press
        // counts once.
        assertTrue(e.dispatchKeyEventPreIme(down));
        assertEquals(0, n[0]);
        assertTrue(e.dispatchKeyEventPreIme(up));
        assertEquals(1, n[0]);
        e.setCallback(null);
        // With no callback, neither event is consumed and the back key passes on as usual.
        assertFalse(e.dispatchKeyEventPreIme(down));
        assertFalse(e.dispatchKeyEventPreIme(up));
    }

    /**
     * Reuses the previous row as convertView, so the adapter must fully rebind a recycled row;
     * checks that each label equals the class name and that the icon is the item's own drawable
     * instance.
     */
    static ComponentAppInfo[] rows(AppListAdapter a, ComponentName... cn) {
        ViewGroup g = new FrameLayout(RuntimeEnvironment.getApplication());
        assertEquals(cn.length, a.getCount());
        ComponentAppInfo[] out = new ComponentAppInfo[cn.length];
        View row = null;
        for (int i = 0; i < cn.length; i++) {
            row = a.getView(i, row, g);
            out[i] = (ComponentAppInfo) a.getItem(i);
            assertEquals(cn[i], out[i].componentName);
            assertEquals(cn[i].getClassName(), ((TextView) row.findViewById(R.id.text)).getText().toString());
            assertSame(out[i].icon, ((ImageView) row.findViewById(R.id.icon)).getDrawable());
        }
        return out;
    }

    @Test
    public void appListsOneRowPerEntry() {
        Context c = RuntimeEnvironment.getApplication();
        var ris = new ArrayList<ResolveInfo>();
        var ws = new ArrayList<AppWidgetProviderInfo>();
        // The third entry names a package that does not exist, so nothing can be loaded from it.
        ComponentName[] cn = {new ComponentName(c, "A"), new ComponentName(c, "B"), new ComponentName("no.such", "C")};
        for (int i = 0; i < 3; i++) {
            ResolveInfo r = new ResolveInfo();
            r.nonLocalizedLabel = cn[i].getClassName();
            r.activityInfo = new ActivityInfo();
            r.activityInfo.applicationInfo = new ApplicationInfo();
            r.activityInfo.applicationInfo.packageName = cn[i].getPackageName();
            r.activityInfo.name = cn[i].getClassName();
            ris.add(r);
            AppWidgetProviderInfo w = new AppWidgetProviderInfo();
            w.label = cn[i].getClassName();
            // Icon 0 on the first entry means no icon resource; the second has a real one.
            w.icon = i == 0 ? 0 : R.drawable.dialog_bkg;
            w.provider = cn[i];
            ws.add(w);
        }
        rows(new ActionListAdapter(c, ris), cn);
        var w = rows(new AppWidgetListAdapter(c, ws), cn);
        // getDrawable returns a new drawable each call, so the default icon is matched by constant
        // state: entries 0 and 2 fall back to it, entry 1 does not.
        var def = c.getDrawable(R.drawable.def_widget_icon).getConstantState();
        assertSame(def, w[0].icon.getConstantState());
        assertNotSame(def, w[1].icon.getConstantState());
        assertSame(def, w[2].icon.getConstantState());
    }
}
