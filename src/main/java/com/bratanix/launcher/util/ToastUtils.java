/*
 * Shows one text notice at a time, keeping the current one in a shared static field so each new
 * call cancels it first. Every overload builds the toast from the application context, then
 * renderToast swaps the platform's message TextView for the launcher's own TextView with the same
 * layout params, gravity, padding and colors. String resource IDs are resolved to text before that
 * swap. Callers may pass a duration and, where offered, a gravity.
 */
package com.bratanix.launcher.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

public class ToastUtils {
	private static Toast toast;

	public static void showMessage(Context context, String text) {
		// When DeviceUtils.isAfterApiLevel17() is true and there is no application context, the
		// call returns at once, so the earlier toast is not cancelled either.
		if (DeviceUtils.isAfterApiLevel17()) {
			if (context.getApplicationContext() == null) {
				return;
			}
		}
		// Cancelling before creating means rapid calls replace the visible notice rather than
		// queueing behind it.
		cancelToast();
		toast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
		renderToast(context, text);
		toast.show();
	}

	public static void showMessage(Context context, int resId) {
		showMessage(context, resId, Toast.LENGTH_SHORT);
	}

	public static void showMessage(Context context, CharSequence text) {
		showMessage(context, text, Toast.LENGTH_SHORT);
	}

	public static void showMessage(Context context, int resId, int duration) {
		showMessage(context, resId, duration, -1);
	}

	public static void showMessage(Context context, int resId, int duration, int gravity) {
		if (DeviceUtils.isAfterApiLevel17()) {
			if (context.getApplicationContext() == null) {
				return;
			}
		}
		cancelToast();
		// Any duration other than LENGTH_LONG becomes LENGTH_SHORT, so passing 5000 still gives a
		// short toast.
		toast = Toast.makeText(context.getApplicationContext(), resId, duration == Toast.LENGTH_LONG ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);

		renderToast(context, resId);

		// The shorter overloads pass -1, which keeps the platform's default placement; zero or
		// more is applied with zero offsets.
		if (gravity >= 0) {
			toast.setGravity(gravity, 0, 0);
		}
		try {
			toast.show();
		} catch (Throwable e) {
			// failures while showing the toast are ignored
		}
	}

	public static void showMessage(Context context, CharSequence text, int duration) {
		showMessage(context, text, duration, -1);
	}

	public static void showMessage(Context context, CharSequence text, int duration, int gravity) {
		if (DeviceUtils.isAfterApiLevel17()) {
			if (context.getApplicationContext() == null) {
				return;
			}
		}
		cancelToast();
		toast = Toast.makeText(context.getApplicationContext(), text, duration == Toast.LENGTH_LONG ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);

		renderToast(context, text);

		if (gravity >= 0) {
			toast.setGravity(gravity, 0, 0);
		}
		toast.show();
	}

	private static void renderToast(Context context, CharSequence msg) {
		// The swap happens only when the toast view holds android.R.id.message; otherwise the text
		// set by makeText stays as it is.
		TextView tv = (TextView) toast.getView().findViewById(android.R.id.message);
		if (tv != null) {
			// 1.save styles
			ViewGroup.LayoutParams lp = tv.getLayoutParams();
			// Layout params and colors are read before the old view is removed so the replacement
			// can reuse them.
			ColorStateList color = tv.getTextColors();
			// 2.remove system TextView
			((ViewGroup)toast.getView()).removeView(tv);
			// 3.create a customer TextView, and replace system TextView
			com.bratanix.launcher.view.TextView newText = new com.bratanix.launcher.view.TextView(context);
			newText.setGravity(tv.getGravity());
			newText.setPadding(tv.getPaddingLeft(), tv.getPaddingTop(), tv.getPaddingRight(), tv.getPaddingBottom());
			((ViewGroup)toast.getView()).addView(newText, lp);
			// 4.set styles
			newText.setTextColor(color);
			newText.setText(msg);
		}
	}

	private static void renderToast(Context context, int resId) {
		CharSequence text = context.getResources().getText(resId);
		renderToast(context, text);
	}

	/**
	 * Only the most recent toast is tracked, so cancelling affects just that one.
	 */
	private static void cancelToast() {
		if (toast != null) {
			toast.cancel();
		}
	}
}
