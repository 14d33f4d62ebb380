/*
 * Exercises the launcher's AlertDialog and PreferenceAlertBuilder under Robolectric: title,
 * message and buttons, and six list kinds (plain, single-choice and multi-choice, each fed from an
 * array or a cursor). It also checks the row layout, the text colour and button visibility with a
 * long list. show creates and shows a dialog, then idles the main looper so pending UI work runs
 * before the views are inspected. lists drives all six kinds in one pass and records every
 * listener call in got, so the order of the kinds is part of the expected log.
 */
package com.bratanix.launcher.dialog;

import static org.junit.Assert.*;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.database.MatrixCursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Checkable;
import android.widget.ListView;
import android.widget.TextView;
import com.bratanix.launcher.R;
import com.bratanix.launcher.preference.DialogCheckableItemLayout;
import com.bratanix.launcher.preference.DialogItemLayout;
import com.bratanix.launcher.preference.PreferenceAlertBuilder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AlertDialogTest {
    private final Context c = RuntimeEnvironment.getApplication();
    /**
     * Collects listener calls across all dialogs of one test, in click order; JUnit creates a
     * fresh instance per test, so nothing carries over.
     */
    private final List<String> got = new ArrayList<>();
    private final CharSequence[] items = {"a", "b"};
    /**
     * Handed to the multi-choice array dialog, which updates it in place;
     * itemListsShowAndReportClicks expects both entries true afterwards.
     */
    private final boolean[] checked = {true, false};

    private static MatrixCursor cursor() {
        // The "_id" column is required by Android cursor adapters. "label" holds the row text, and
        // "on" marks row 0 checked and row 1 unchecked for multi-choice lists.
        MatrixCursor m = new MatrixCursor(new String[] {"_id", "label", "on"});
        m.addRow(new Object[] {0, "a", 1});
        m.addRow(new Object[] {1, "b", 0});
        return m;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static AlertDialog show(AlertDialog.Builder b) {
        AlertDialog d = b.create();
        d.show();
        idleMainLooper();
        return d;
    }

    /** Shows the six list kinds made by b, checks row 0, clicks row 1; returns the lists. */
    private List<ListView> lists(java.util.function.Supplier<AlertDialog.Builder> b, int textId) {
        DialogInterface.OnClickListener l = (d, i) -> got.add("c" + i);
        DialogInterface.OnMultiChoiceClickListener m = (d, i, on) -> got.add("m" + i + on);
        // The order matters: indexes 0 and 1 are plain lists, 2 and 3 single-choice, and 4 and 5
        // multi-choice. The k > 1 and k > 3 checks here and in
        // preferenceListsUseTheirRowsAndShowChecks rely on it.
        AlertDialog.Builder[] kinds = {b.get().setItems(items, l), b.get().setItems(cursor(), l, "label"),
                b.get().setSingleChoiceItems(items, 0, l), b.get().setSingleChoiceItems(cursor(), 0, "label", l),
                b.get().setMultiChoiceItems(items, checked, m), b.get().setMultiChoiceItems(cursor(), "on", "label", m)};
        List<ListView> out = new ArrayList<>();
        for (int k = 0; k < 6; k++) {
            AlertDialog d = show(kinds[k]);
            // The ListView is expected as the first child of the list panel.
            ListView lv = (ListView) ((ViewGroup) d.getWindow().findViewById(R.id.alert_list_panel)).getChildAt(0);
            assertEquals("a", text(lv.getChildAt(0), textId));
            // Plain lists have no checked row, single-choice lists start at index 0, and
            // multi-choice row 0 starts checked, so only k 0 and 1 give false.
            assertEquals(k > 1, lv.isItemChecked(0));
            lv.performItemClick(lv.getChildAt(1), 1, 1);
            // A click on a plain list dismisses the dialog, while choice lists stay open.
            assertEquals(k > 1, d.isShowing());
            out.add(lv);
        }
        // Four click-listener kinds report "c1" for the click on row 1, and both multi-choice
        // kinds report row 1 turning on as "m1true".
        assertEquals(List.of("c1", "c1", "c1", "c1", "m1true", "m1true"), got);
        return out;
    }

    @Test
    public void titleMessageAndButtons() {
        // A one-element array lets the button lambdas write a result the test can read.
        int[] which = {0};
        AlertDialog d = show(new AlertDialog.Builder(c).setTitle("T").setMessage("M")
                .setPositiveButton("OK", (x, w) -> which[0] = w).setNegativeButton("No", (x, v) -> which[0] = v));
        View w = d.getWindow().getDecorView();
        assertEquals("T", text(w, R.id.alert_title));
        assertEquals("M", text(w, R.id.alert_message));
        assertEquals("OK", text(w, R.id.alert_positive));
        ((Button) w.findViewById(R.id.alert_negative)).performClick();
        assertEquals(DialogInterface.BUTTON_NEGATIVE, which[0]);
        assertFalse(d.isShowing());
    }

    @Test
    public void rowsFollowDialogThemeAndLongListKeepsButtons() {
        // An activity context is used so the dialogs take their theme from an activity.
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        // Forty rows are more than the dialog can show, so the positive-button height check proves
        // the list does not push the buttons out.
        CharSequence[] many = new CharSequence[40];
        Arrays.fill(many, "x");
        for (AlertDialog.Builder b : new AlertDialog.Builder[] {new AlertDialog.Builder(act), new PreferenceAlertBuilder(act)}) {
            View w = show(b.setTitle("T").setSingleChoiceItems(many, 1, null).setPositiveButton("OK", null)).getWindow().getDecorView();
            ListView lv = (ListView) ((ViewGroup) w.findViewById(R.id.alert_list_panel)).getChildAt(0);
            // Preference rows carry the launcher's own text1 id, while default rows use the
            // platform id.
            TextView row = lv.getChildAt(0).findViewById(b instanceof PreferenceAlertBuilder ? R.id.text1 : android.R.id.text1);
            assertEquals(((TextView) w.findViewById(R.id.alert_title)).getCurrentTextColor(), row.getCurrentTextColor());
            assertTrue(w.findViewById(R.id.alert_positive).getHeight() > 0);
        }
    }

    @Test
    public void itemListsShowAndReportClicks() {
        lists(() -> new AlertDialog.Builder(c), android.R.id.text1);
        assertArrayEquals(new boolean[] {true, true}, checked);
    }

    @Test
    public void preferenceListsUseTheirRowsAndShowChecks() {
        List<ListView> lvs = lists(() -> new PreferenceAlertBuilder(c), R.id.text1);
        for (int k = 0; k < 6; k++) {
            View row = lvs.get(k).getChildAt(0);
            assertTrue(row instanceof DialogItemLayout);
            assertEquals(k > 1, row instanceof DialogCheckableItemLayout);
            if (k > 1) {
                // After row 1 is clicked, row 0 is still checked only in the multi-choice lists (k
                // 4 and 5); in both choice kinds row 1 is checked.
                assertEquals(k > 3, ((Checkable) row).isChecked());
                assertTrue(((Checkable) lvs.get(k).getChildAt(1)).isChecked());
            }
        }
        // The cursor has no "name" column, so create must fail with IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> new PreferenceAlertBuilder(c)
                .setMultiChoiceItems(cursor(), "on", "name", null).create());
    }
}
