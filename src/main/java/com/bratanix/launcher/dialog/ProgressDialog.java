/*
 * Shows a progress dialog whose layout resource is chosen by name through RU, from a style or from
 * the default. The static show method configures and displays one instance. onCreate then binds
 * the message and progress views from that layout. Message text set before onCreate is held in a
 * field and applied once the views exist. A back press notifies the cancel listener even when the
 * dialog is not cancelable.
 */
package com.bratanix.launcher.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.ProgressBar;

import com.bratanix.launcher.ui.view.LoadingDrawable;
import com.bratanix.launcher.util.RU;
import com.bratanix.launcher.view.TextView;

public class ProgressDialog extends AlertDialog {
    /**
     * This stays null until onCreate, and setMessage uses that to tell whether the views are bound
     * yet.
     */
    private ProgressBar mProgressImage; // 指定旋转的菊花
    private TextView mMessageView;
    /**
     * This holds text passed to setMessage before onCreate; onCreate re-applies it when it is
     * non-null.
     */
    private CharSequence mMessage;
    private boolean mIndeterminate;
    /**
     * These are copies of what setCancelable and setOnCancelListener received, and onBackPressed
     * reads them.
     */
    private boolean mCancelable = true;
    private OnCancelListener mOnCancelListener;
    /**
     * The constructors without a style keep STYLE0, so onCreate gives them the LoadingDrawable as
     * well.
     */
    private PROGRESS_STYLE mProgressDialogStyle = PROGRESS_STYLE.PROGRESSDIALOG_STYLE0;

    /**
     * Creates and shows a progress dialog.
     *
     * @return showed ProgressDialog object
     */
    public static ProgressDialog show(final Context context,
            final CharSequence message, final boolean indeterminate,
            final boolean cancelable, final OnCancelListener cancelListener,
            final PROGRESS_STYLE progress_dialog_style) {
        Log.d("ui-common-dialog-progress",
                "===============progressDialog.show()");
        ProgressDialog progressDialog = new ProgressDialog(context,
                progress_dialog_style);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(cancelable);
        progressDialog.setOnCancelListener(cancelListener);
        progressDialog.setIndeterminate(indeterminate);
        // Returning true consumes the search key. Every other key returns false and goes through
        // the dialog's usual handling.
        progressDialog.setOnKeyListener(new OnKeyListener() {

            @Override
            public boolean onKey(final DialogInterface dialog, final int keyCode,
                    final KeyEvent event) {
                switch (keyCode) {
                case KeyEvent.KEYCODE_SEARCH:
                    return true;
                default:
                    break;
                }

                return false;
            }
        });
        // Any failure in show() is only printed, and the dialog is returned even then, possibly
        // not on screen.
        try {
            progressDialog.show();
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return progressDialog;
    }

    public ProgressDialog(final Context context) {
        super(context);
        mAlert.setLayoutResId(RU.layout.name(context, "alert_dialog_progress"));
        mAlert.setBackgroundResId(RU.drawable.name(context, "dialog_bkg"));
    }

    public ProgressDialog(final Context context,
            final PROGRESS_STYLE progress_dialog_style) {
        super(context);
        mProgressDialogStyle = progress_dialog_style;
        // Switching on a null style throws NullPointerException, so the style must be non-null.
        // STYLE0 and the default branch share one layout. Unlike the other constructors, no
        // background resource is set here.
        switch (progress_dialog_style) {
        case PROGRESSDIALOG_STYLE0: {
            Log.d("ui-common-dialog-progress", "PROGRESSDIALOG_STYLE0");
            mAlert.setLayoutResId(RU.layout.name(context,
                    "alert_dialog_progress"));
            break;
        }
        case PROGRESSDIALOG_STYLE1: {
            Log.d("ui-common-dialog-progress", "PROGRESSDIALOG_STYLE1");
            mAlert.setLayoutResId(RU.layout.name(context,
                    "popup_window_progress"));
            break;
        }
        case PROGRESSDIALOG_STYLE2: {
            Log.d("ui-common-dialog-progress", "PROGRESSDIALOG_STYLE2");
            mAlert.setLayoutResId(RU.layout.name(context,
                    "big_small_window_progress"));
            break;
        }
        default: {
            Log.d("ui-common-dialog-progress", "PROGRESSDIALOG_STYLE_default");
            mAlert.setLayoutResId(RU.layout.name(context,
                    "alert_dialog_progress"));
        }
        }
    }

    public ProgressDialog(final Context context, final int theme) {
        super(context, theme);
        mAlert.setLayoutResId(RU.layout.name(context, "alert_dialog_progress"));
        mAlert.setBackgroundResId(RU.drawable.name(context, "dialog_bkg"));
    }

    @Override
    public void setCancelable(final boolean flag) {
        super.setCancelable(flag);
        mCancelable = flag;
    }

    @Override
    public void setOnCancelListener(final OnCancelListener listener) {
        super.setOnCancelListener(listener);
        mOnCancelListener = listener;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Dialog.onBackPressed cancels only a cancelable dialog, which already runs the listener.
        // When the dialog is not cancelable, the listener is called here instead and the dialog
        // stays open.
        if (!mCancelable && mOnCancelListener != null) {
            mOnCancelListener.onCancel(this);
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMessageView = (TextView) getWindow().findViewById(
                RU.id.name(getContext(), "msg"));
        mProgressImage = (ProgressBar) getWindow().findViewById(
                RU.id.name(getContext(), "progress"));
        // Only STYLE0 swaps in a LoadingDrawable, with one instance shared as both the progress
        // and the indeterminate drawable.
        if (PROGRESS_STYLE.PROGRESSDIALOG_STYLE0 == mProgressDialogStyle) {
            LoadingDrawable d = new LoadingDrawable(getContext());
            mProgressImage.setProgressDrawable(d);
            mProgressImage.setIndeterminateDrawable(d);
        }
        if (mMessage != null) {
            setMessage(mMessage);
        }
        // setIndeterminate only records the flag for isIndeterminate and does not touch the
        // progress bar.
        setIndeterminate(mIndeterminate);
    }

    public void setIndeterminate(final boolean indeterminate) {
        mIndeterminate = indeterminate;
    }

    public boolean isIndeterminate() {
        return mIndeterminate;
    }

    @Override
    public void setMessage(final CharSequence message) {
        // mProgressImage is assigned in onCreate, so before that the text is buffered in mMessage
        // rather than shown.
        if (mProgressImage != null) {
            mMessageView.setText(message);
        } else {
            mMessage = message;
        }
    }

    /**
     * STYLE0 maps to alert_dialog_progress, STYLE1 to popup_window_progress and STYLE2 to
     * big_small_window_progress.
     */
    public enum PROGRESS_STYLE {
        PROGRESSDIALOG_STYLE0, PROGRESSDIALOG_STYLE1, PROGRESSDIALOG_STYLE2
    };

}
