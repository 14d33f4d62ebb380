/*
 * Opens a new OK/Cancel dialog on every click through PreferenceAlertBuilder. Both buttons and the
 * dismissal report back to this preference, so subclasses only override the two empty hooks.
 */
package com.bratanix.launcher.preference;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;

import com.bratanix.launcher.dialog.AlertDialog;

/**
 * A click shows a dialog titled with the preference's title; its buttons report to
 * onClick(dialog, which) and its dismissal to onDismiss.
 */
public class DialogPreference extends Preference implements DialogInterface.OnClickListener,
        DialogInterface.OnDismissListener {

    public DialogPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onClick() {
        super.onClick();
        AlertDialog dialog = new PreferenceAlertBuilder(getContext())
                .setTitle(getTitle())
                .setPositiveButton(android.R.string.ok, this)
                .setNegativeButton(android.R.string.cancel, this)
                .create();
        // Set after create, so it fires however the dialog closes, buttons included.
        dialog.setOnDismissListener(this);
        dialog.show();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
    }
}
