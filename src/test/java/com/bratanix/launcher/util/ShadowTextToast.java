/*
 * Robolectric shadow for Toast that replaces both makeText overloads. The toast it builds carries
 * the platform's text toast view from ToastPresenter, so tests can inspect that view through
 * getView. The resource overload resolves its text through the context's Resources and delegates
 * to the text overload.
 */
package com.bratanix.launcher.util;

import android.content.Context;
import android.widget.Toast;
import android.widget.ToastPresenter;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/** makeText with the SDK <= 29 text view. */
@Implements(Toast.class)
public class ShadowTextToast extends ShadowToast {
    @Implementation
    public static Toast makeText(Context c, CharSequence text, int duration) {
        Toast t = new Toast(c);
        // Both the view and the text are set, so getView and the shadow's text lookup agree.
        t.setView(ToastPresenter.getTextToastView(c, text));
        t.setText(text);
        t.setDuration(duration);
        return t;
    }

    @Implementation
    public static Toast makeText(Context c, int resId, int duration) {
        return makeText(c, c.getResources().getText(resId), duration);
    }
}
