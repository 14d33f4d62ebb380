/*
 * Checks ToastUtils.showMessage with ShadowTextToast installed, which gives every toast a platform
 * text view. shown reads the latest toast and checks its duration, gravity and text. It also
 * checks that the text sits in a launcher TextView styled like the platform toast text.
 */
package com.bratanix.launcher.util;

import static android.widget.Toast.*;
import static com.bratanix.launcher.util.ToastUtils.showMessage;
import static org.junit.Assert.*;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.*;
import com.bratanix.launcher.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowTextToast.class)
public class ToastUtilsTest {
    Context app = RuntimeEnvironment.getApplication();
    /**
     * A reference platform toast TextView; its colours and top padding are what the launcher's
     * toast text must copy.
     */
    TextView platform = ToastPresenter.getTextToastView(app, "").findViewById(android.R.id.message);

    Toast shown(String text, int duration, int gravity) {
        Toast t = ShadowToast.getLatestToast();
        assertEquals(duration, t.getDuration());
        assertEquals(gravity, t.getGravity());
        ViewGroup v = (ViewGroup) t.getView();
        // The last child of the toast view must be the launcher's TextView; the cast fails
        // otherwise.
        TextView tv = (com.bratanix.launcher.view.TextView) v.getChildAt(v.getChildCount() - 1);
        assertEquals(text, tv.getText().toString());
        assertEquals(platform.getTextColors(), tv.getTextColors());
        assertEquals(platform.getPaddingTop(), tv.getPaddingTop());
        return t;
    }

    @Test
    public void showsOneToastAtATimeInLauncherTextView() {
        showMessage(app, "1");
        Toast t = shown("1", LENGTH_SHORT, 0);
        showMessage(app, "2", LENGTH_LONG, 48);
        // A new message cancels the toast still showing, so only one is visible at a time.
        assertTrue(Shadows.shadowOf(t).isCancelled());
        shown("2", LENGTH_LONG, 48);
        // The duration 7 is neither short nor long and ends up as LENGTH_SHORT; without a gravity
        // argument the gravity stays 0.
        showMessage(app, "3", 7);
        shown("3", LENGTH_SHORT, 0);
        showMessage(app, (CharSequence) "4");
        shown("4", LENGTH_SHORT, 0);
        int id = R.string.test_label;
        showMessage(app, id, LENGTH_LONG, 80);
        shown("Test label", LENGTH_LONG, 80);
        showMessage(app, id, LENGTH_LONG);
        shown("Test label", LENGTH_LONG, 0);
        showMessage(app, id);
        shown("Test label", LENGTH_SHORT, 0);
    }
}
