/*
 * Checks ProgressDialog for every PROGRESS_STYLE and for the plain constructor: message text,
 * progress ring width, and whether the ring uses LoadingDrawable. It also checks key handling
 * while shown. check idles the looper first, because the views are read from the dialog's window
 * after show, then confirms that setMessage updates the message already on screen. The key tests
 * send a back down and up pair and count cancel-listener calls.
 */
package com.bratanix.launcher.dialog;

import static android.view.KeyEvent.*;
import static com.bratanix.launcher.dialog.ProgressDialog.PROGRESS_STYLE.*;
import static org.junit.Assert.*;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.content.Context;
import android.view.KeyEvent;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.bratanix.launcher.R;
import com.bratanix.launcher.dialog.ProgressDialog.PROGRESS_STYLE;
import com.bratanix.launcher.ui.view.LoadingDrawable;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProgressDialogTest {
    private final Context c = RuntimeEnvironment.getApplication();

    /**
     * style0 expects LoadingDrawable for both the indeterminate and the progress drawable. ringDp
     * is compared with the raw layout width, which at Robolectric's default density equals the dp
     * value.
     */
    private static void check(ProgressDialog d, boolean style0, int ringDp) {
        idleMainLooper();
        assertTrue(d.isShowing());
        TextView msg = d.getWindow().findViewById(R.id.msg);
        assertEquals("before", msg.getText().toString());
        d.setMessage("after");
        assertEquals("after", msg.getText().toString());
        ProgressBar p = d.getWindow().findViewById(R.id.progress);
        assertEquals(ringDp, p.getLayoutParams().width);
        assertEquals(style0, p.getIndeterminateDrawable() instanceof LoadingDrawable);
        assertEquals(style0, p.getProgressDrawable() instanceof LoadingDrawable);
    }

    @Test
    public void eachStyleShowsItsLayoutAndMessage() {
        // Indexed by ordinal, so the order must match the enum's declaration order: style 0 gives
        // 40, style 1 gives 32 and style 2 gives 64.
        int[] ring = {40, 32, 64};
        for (PROGRESS_STYLE s : PROGRESS_STYLE.values()) {
            check(ProgressDialog.show(c, "before", true, false, null, s), s == PROGRESSDIALOG_STYLE0, ring[s.ordinal()]);
        }
        // A dialog built with the constructor is expected to use the style 0 layout with a 40
        // ring.
        ProgressDialog d = new ProgressDialog(c);
        d.setMessage("before");
        d.show();
        check(d, true, 40);
    }

    @Test
    public void searchSwallowedAndBackCancelsOnce() {
        for (boolean cancelable : new boolean[] {false, true}) {
            int[] n = {0};
            ProgressDialog d = ProgressDialog.show(c, "m", true, cancelable, x -> n[0]++, PROGRESSDIALOG_STYLE1);
            idleMainLooper();
            // The search key must be consumed while the dialog shows.
            assertTrue(d.dispatchKeyEvent(new KeyEvent(ACTION_DOWN, KEYCODE_SEARCH)));
            d.dispatchKeyEvent(new KeyEvent(ACTION_DOWN, KEYCODE_BACK));
            d.dispatchKeyEvent(new KeyEvent(ACTION_UP, KEYCODE_BACK));
            idleMainLooper();
            // The cancel listener fires exactly once for the back pair even when the dialog is not
            // cancelable; only a cancelable dialog is dismissed.
            assertEquals(1, n[0]);
            assertEquals(!cancelable, d.isShowing());
        }
    }

    @Test
    public void constructedDialogBackCancelsOnce() {
        int[] n = {0};
        ProgressDialog d = new ProgressDialog(c);
        d.setOnCancelListener(x -> n[0]++);
        d.show();
        idleMainLooper();
        // A down event followed by an up event counts as one back press, so the listener runs
        // once.
        d.dispatchKeyEvent(new KeyEvent(ACTION_DOWN, KEYCODE_BACK));
        d.dispatchKeyEvent(new KeyEvent(ACTION_UP, KEYCODE_BACK));
        idleMainLooper();
        assertEquals(1, n[0]);
    }
}
