/*
 * Preference that, on click, either opens its dialog or, when showDialog is false, runs its action
 * straight away. The action is the preference-change listener installed through setAction. In the
 * dialog path it runs only when the positive button is pressed.
 */
package com.bratanix.launcher.preference;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.bratanix.launcher.util.RU;

public class ClickActionPreference extends DialogPreference {

	/**
	 * Defaults to true; the showDialog XML attribute can override it.
	 */
	private boolean showDialog = true;
	
	public boolean isShowDialog() {
		return showDialog;
	}

	public void setShowDialog(boolean showDialog) {
		this.showDialog = showDialog;
	}

	public ClickActionPreference(Context context){
		this(context, null);
	}
	
	public ClickActionPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (attrs != null) {
			// Styled attributes are read only when the preference is inflated with attributes; the
			// one-argument constructor passes null and keeps the default.
			TypedArray typeArray = context.obtainStyledAttributes(attrs, RU.styleable.idsname(context, "ClickActionPreference"), 0, 0);
			showDialog = typeArray.getBoolean(RU.styleable.name(context, "ClickActionPreference_showDialog"), true);
			typeArray.recycle();
		}
	}

	@Override
	protected void onClick() {
		if (showDialog) {
			super.onClick();
		} else {
			this.invokeAction();
		}
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == DialogInterface.BUTTON_POSITIVE) {
			this.invokeAction();
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
	}

	private void invokeAction() {
		// The listener receives null both for the preference and for the new value, so it must not
		// use either, and its return value is ignored.
		if (super.getOnPreferenceChangeListener() != null) {
			super.getOnPreferenceChangeListener().onPreferenceChange(null, null);
		}
	}

	public void setAction(android.preference.Preference.OnPreferenceChangeListener l) {
		super.setOnPreferenceChangeListener(l);
	}

}
