/*
 * Runs SettingsActivity end to end under Robolectric and prints, instead of asserting, what a user
 * would see: the title, every list row, the confirmation dialog and the toast that follows it.
 * After each click the main looper is idled, so posted work such as showing the dialog or the
 * toast is done before the shadows are queried.
 */
package com.bratanix.launcher.example;

import android.app.Dialog;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bratanix.launcher.util.ShadowTextToast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the example app's settings screen under Robolectric, prints what it holds, then clicks
 * "Clear icon cache" and prints the dialog and the toast that follow.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowTextToast.class)
public class SettingsExample {

    @Test
    public void run() {
        // setup() takes the activity through create, start, resume and visible, so the title view
        // and the list exist.
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        System.out.println("Screen: " + ((TextView) activity.findViewById(R.id.title)).getText());

        ListView list = activity.getListView();
        ListAdapter rows = list.getAdapter();
        // Stays -1 when no row has the clear_cache key, and the run depends on that row being
        // present.
        int clearCache = -1;
        for (int i = 0; i < rows.getCount(); i++) {
            Preference row = (Preference) rows.getItem(i);
            if (row instanceof PreferenceCategory) {
                System.out.println("[" + (row.getTitle() == null ? "" : row.getTitle()) + "]");
            } else {
                System.out.println("  " + row.getTitle() + (row.getSummary() == null ? "" : " - " + row.getSummary()));
            }
            if ("clear_cache".equals(row.getKey())) {
                clearCache = i;
            }
        }

        // Clicking through the ListView runs the same item-click path as a tap, which reaches the
        // preference's own click handling.
        list.performItemClick(rows.getView(clearCache, null, list), clearCache, rows.getItemId(clearCache));
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        System.out.println("Dialog: " + text(dialog, R.id.alert_title)
                + " [" + text(dialog, R.id.alert_negative) + "] [" + text(dialog, R.id.alert_positive) + "]");

        dialog.findViewById(R.id.alert_positive).performClick();
        ShadowLooper.idleMainLooper();
        // Takes the toast's text from the last child of its view, which is expected to be a
        // ViewGroup.
        ViewGroup toast = (ViewGroup) ShadowToast.getLatestToast().getView();
        System.out.println("Toast: " + ((TextView) toast.getChildAt(toast.getChildCount() - 1)).getText());
    }

    /**
     * Assumes the view exists in the dialog and is a TextView.
     */
    private static CharSequence text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText();
    }
}
