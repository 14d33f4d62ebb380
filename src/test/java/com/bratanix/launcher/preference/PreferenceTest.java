/*
 * Builds Host, a BasePreferenceActivity filled from prefs_test, and checks the launcher's
 * preference types. These cover widget layouts, backgrounds chosen by position inside a category,
 * summary colour, click hooks, IconEntrancePreference binding and row reuse, and
 * ClickActionPreference's confirmation dialog. A final test covers the list view and title bar of
 * BasePreferenceActivity and PreferenceLikeActivity. bind renders a preference into a new row with
 * no convertView. bg reads, through Robolectric's shadow, which drawable resource a background was
 * inflated from, so backgrounds are compared by resource id.
 */
package com.bratanix.launcher.preference;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import com.bratanix.launcher.R;
import com.bratanix.launcher.activity.ActivitiesTest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PreferenceTest {
    public static class Host extends BasePreferenceActivity {
        @Override protected void onCreate(Bundle b) {
            super.onCreate(b);
            addPreferencesFromResource(R.xml.prefs_test);
        }
    }

    /**
     * Supplies its content layout and puts one view in the title button frame; screens expects
     * exactly that one child.
     */
    public static class Like extends PreferenceLikeActivity {
        @Override protected int getContentViewResId() { return R.layout.preference_item; }
        @Override protected void fillTitleBtn(FrameLayout f) { f.addView(new View(this)); }
    }

    /**
     * Appends to log in hook order, so "ba" after a click means beforeClick ran before afterClick.
     */
    static class Hooked extends Preference {
        String log = "";
        Hooked(Host h) { super(h, null); }
        @Override protected void beforeClick() { log += "b"; }
        @Override protected void afterClick() { log += "a"; }
    }

    /**
     * Set up again for each test, because JUnit creates a new test instance every time.
     */
    final Host a = Robolectric.buildActivity(Host.class).setup().get();

    @SuppressWarnings("unchecked")
    <T> T p(String k) { return (T) a.findPreference(k); }

    /**
     * A null convertView forces a freshly inflated row on every call.
     */
    View bind(android.preference.Preference p) { return p.getView(null, a.getListView()); }

    static int bg(View v) { return shadowOf(v.getBackground()).getCreatedFromResId(); }

    static CharSequence t(View v) { return ((TextView) v).getText(); }

    @Test public void items() {
        Preference p0 = p("p0");
        assertEquals(R.layout.preferences_none_btn, p0.getWidgetLayoutResource());
        assertEquals(R.layout.preferences_checkbox, ((Preference) p("p1")).getWidgetLayoutResource());
        assertEquals(R.layout.preferences_screen_btn, ((Preference) p("p2")).getWidgetLayoutResource());
        // Both setters run before bind, so the new row must already show the red summary span and
        // the dialog background.
        p0.setSummaryColor(Color.RED);
        p0.setBackground(R.drawable.dialog_bkg);
        View r = bind(p0);
        assertTrue(r instanceof PreferenceItemLayout);
        assertEquals(R.drawable.dialog_bkg, bg(r));
        assertEquals("Test label", t(r.findViewById(android.R.id.title)).toString());
        Spanned s = (Spanned) t(r.findViewById(android.R.id.summary));
        assertEquals("Launcher", s.toString());
        // The span must start at 0 and cover the whole eight characters of "Launcher".
        assertEquals(Color.RED, s.getSpans(0, 8, ForegroundColorSpan.class)[0].getForegroundColor());
        Hooked h = new Hooked(a);
        h.performClick(a.getPreferenceScreen());
        assertEquals("ba", h.log);
    }

    @Test public void categories() {
        // Categories get a background that depends on whether they have a title. Items get single,
        // first, middle or last backgrounds by their position: p0 alone, p1 first, i1 middle, p2
        // last.
        assertEquals(R.drawable.preference_category_bg_has_title, bg(bind(p("c1"))));
        assertEquals(R.drawable.preference_category_bg_no_title, bg(bind(p("c3"))));
        assertEquals(R.drawable.preference_single_item_bg, bg(bind(p("p0"))));
        assertEquals(R.drawable.preference_first_item_bg_normal, bg(bind(p("p1"))));
        assertEquals(R.drawable.preference_middle_divider_item_bg, bg(bind(p("i1"))));
        assertEquals(R.drawable.preference_last_item_bg, bg(bind(p("p2"))));
    }

    @Test public void iconEntrance() {
        IconEntrancePreference i = p("i1");
        List<View> got = new ArrayList<>();
        i.setPrefBindListener(got::add);
        i.setBackground(R.drawable.dialog_bkg);
        View r = bind(i);
        assertEquals(R.id.iconpref_layout, r.getId());
        assertEquals(R.drawable.dialog_bkg, bg(r));
        ImageView ic = r.findViewById(R.id.iconpref_icon);
        assertEquals(View.VISIBLE, ic.getVisibility());
        assertEquals(R.drawable.def_widget_icon, shadowOf(ic.getDrawable()).getCreatedFromResId());
        assertEquals("Test label", t(r.findViewById(R.id.iconpref_title)).toString());
        View s = r.findViewById(R.id.iconpref_summary);
        assertEquals("Launcher", t(s).toString());
        assertEquals(View.VISIBLE, s.getVisibility());
        // Changing the background after binding must also update the row that is already bound.
        i.setBackground(R.drawable.dialog_list_seperator);
        assertEquals(R.drawable.dialog_list_seperator, bg(r));
        // The bind listener receives every row bound, in order: first r, then the new row from the
        // second bind.
        assertEquals(Arrays.asList(r, bind(i)), got);
        // i2 has no icon and no summary, so both views must be GONE.
        r = bind(p("i2"));
        assertEquals(View.GONE, r.findViewById(R.id.iconpref_icon).getVisibility());
        assertEquals(View.GONE, r.findViewById(R.id.iconpref_summary).getVisibility());
        assertEquals("Test label", t(r.findViewById(R.id.iconpref_title)).toString());
        // Rebinding i1 into i2's row must make the icon and summary visible again, so binding has
        // to set visibility in both directions.
        i.getView(r, a.getListView());
        assertEquals(View.VISIBLE, r.findViewById(R.id.iconpref_icon).getVisibility());
        assertEquals(View.VISIBLE, r.findViewById(R.id.iconpref_summary).getVisibility());
        // Title and summary set from code must replace the XML values, and the summary becomes
        // visible.
        IconEntrancePreference j = p("i2");
        j.setTitle("Plain");
        j.setSummary("Words");
        r = bind(j);
        assertEquals("Plain", t(r.findViewById(R.id.iconpref_title)).toString());
        s = r.findViewById(R.id.iconpref_summary);
        assertEquals("Words", t(s).toString());
        assertEquals(View.VISIBLE, s.getVisibility());
    }

    @Test public void clickAction() {
        int[] n = {0};
        ClickActionPreference c = p("a1"), d = p("a2");
        // Each action counts its run in n and returns true.
        c.setAction((p, v) -> ++n[0] > 0);
        d.setAction((p, v) -> ++n[0] > 0);
        // a1 asks for confirmation first; the dialog is titled with the preference title, and a
        // negative click closes it without running the action.
        c.performClick(a.getPreferenceScreen());
        Dialog g = ShadowDialog.getLatestDialog();
        assertTrue(g.isShowing());
        assertEquals("Test label", t(g.findViewById(R.id.alert_title)).toString());
        g.findViewById(R.id.alert_negative).performClick();
        assertFalse(g.isShowing());
        assertEquals(0, n[0]);
        c.performClick(a.getPreferenceScreen());
        g = ShadowDialog.getLatestDialog();
        g.findViewById(R.id.alert_positive).performClick();
        assertEquals(1, n[0]);
        // a2 runs its action at once: the count rises and the latest dialog is still the one from
        // a1.
        d.performClick(a.getPreferenceScreen());
        assertEquals(2, n[0]);
        assertSame(g, ShadowDialog.getLatestDialog());
    }

    /**
     * IApp marks every text with "*", so the title view must show text reloaded through the
     * application's Resources.
     */
    @Test @Config(application = ActivitiesTest.IApp.class) public void titleViewShowsReloadedTitle() {
        Host h = Robolectric.buildActivity(Host.class).setup().get();
        assertEquals("*Launcher", ((TextView) h.findViewById(R.id.title)).getText().toString());
    }

    @Test public void screens() {
        assertTrue(a.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
        // The list must hold nine rows.
        assertEquals(9, a.getListView().getCount());
        PreferenceListView l = (PreferenceListView) a.getListView();
        Drawable d = l.getDivider(), b = l.getBackground();
        assertNotNull(d);
        // These setters must leave the divider and background unchanged; only setDividerNull
        // removes the divider.
        l.setDivider(null);
        l.setBackgroundColor(Color.RED);
        l.setBackgroundResource(R.drawable.dialog_bkg);
        assertSame(d, l.getDivider());
        assertSame(b, l.getBackground());
        l.setDividerNull();
        assertNull(l.getDivider());
        TextView t = a.findViewById(R.id.title);
        assertEquals("Launcher", t.getText().toString());
        // A click on the title view finishes the activity.
        t.performClick();
        assertTrue(a.isFinishing());
        Like k = Robolectric.buildActivity(Like.class).setup().get();
        // PreferenceLikeActivity uses a custom title, unlike Host, which requests no title.
        assertTrue(k.getWindow().hasFeature(Window.FEATURE_CUSTOM_TITLE));
        assertEquals(1, ((FrameLayout) k.findViewById(R.id.title_btn)).getChildCount());
        t = k.findViewById(R.id.title);
        assertEquals("Launcher", t.getText().toString());
        t.performClick();
        assertTrue(k.isFinishing());
    }
}
