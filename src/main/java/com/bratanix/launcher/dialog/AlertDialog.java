/*
 * Joins the platform Dialog to an AlertController. Every constructor makes the controller for the
 * dialog's window. The Builder fills an AlertParams and applies it to that controller in create.
 * onCreate, which runs on first show, lays the content out. So everything the Builder sets reaches
 * the views only at show time, while setTitle and setMessage on a shown dialog update them at
 * once.
 */
package com.bratanix.launcher.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;

/**
 * A dialog whose content the AlertController lays out: title, message, list and buttons.
 */
public class AlertDialog extends Dialog implements DialogInterface {

    /**
     * Created in every constructor; subclasses supply their own through getAlertController.
     */
    protected AlertController mAlert;

    public AlertDialog(Context context) {
        // With theme 0, Dialog falls back to the context's default dialog theme.
        this(context, 0);
    }

    public AlertDialog(Context context, int theme) {
        super(context, theme);
        // Called from the constructor, so an override of getAlertController runs before the
        // subclass's own field initializers.
        mAlert = getAlertController(getContext());
    }

    public AlertDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mAlert = getAlertController(getContext());
    }

    protected AlertController getAlertController(Context context) {
        return new AlertController(context, this, getWindow());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, and the platform calls onCreate once per dialog, so the
        // layout is built from whatever the controller holds at first show.
        mAlert.installContent();
    }

    @Override
    public void setTitle(CharSequence title) {
        // super sets the window title, which a FEATURE_NO_TITLE window doesn't show; the
        // controller's alert_title view is what the user sees.
        super.setTitle(title);
        mAlert.setTitle(title);
    }

    public void setMessage(CharSequence message) {
        mAlert.setMessage(message);
    }

    public static class Builder {

        protected AlertController.AlertParams mParams;

        /**
         * The params get the context wrapped in the dialog theme, so that lists and rows follow
         * the dialog's theme as its window does.
         */
        public Builder(Context context) {
            TypedValue dialogTheme = new TypedValue();
            // With resolveRefs true, resourceId ends up as the theme that android:dialogTheme
            // names in the caller's theme.
            context.getTheme().resolveAttribute(android.R.attr.dialogTheme, dialogTheme, true);
            mParams = getAlertParams(new ContextThemeWrapper(context, dialogTheme.resourceId));
        }

        /**
         * Hook for subclasses that need their own AlertParams, for example to override its adapter
         * factories; it is called from the constructor.
         */
        protected AlertController.AlertParams getAlertParams(Context context) {
            return new AlertController.AlertParams(context);
        }

        public Builder setTitle(CharSequence title) {
            mParams.mTitle = title;
            return this;
        }

        public Builder setTitle(int titleId) {
            // The resource overloads read text through the themed params context.
            return setTitle(mParams.mContext.getText(titleId));
        }

        public Builder setMessage(CharSequence message) {
            mParams.mMessage = message;
            return this;
        }

        public Builder setMessage(int messageId) {
            return setMessage(mParams.mContext.getText(messageId));
        }

        public Builder setPositiveButton(CharSequence text, OnClickListener listener) {
            mParams.mPositiveButtonText = text;
            mParams.mPositiveButtonListener = listener;
            return this;
        }

        public Builder setPositiveButton(int textId, OnClickListener listener) {
            return setPositiveButton(mParams.mContext.getText(textId), listener);
        }

        public Builder setNegativeButton(CharSequence text, OnClickListener listener) {
            mParams.mNegativeButtonText = text;
            mParams.mNegativeButtonListener = listener;
            return this;
        }

        public Builder setNegativeButton(int textId, OnClickListener listener) {
            return setNegativeButton(mParams.mContext.getText(textId), listener);
        }

        /**
         * A click reports the item's position and dismisses the dialog.
         */
        public Builder setItems(CharSequence[] items, OnClickListener listener) {
            mParams.mItems = items;
            mParams.mOnClickListener = listener;
            return this;
        }

        public Builder setItems(Cursor cursor, OnClickListener listener, String labelColumn) {
            mParams.mCursor = cursor;
            mParams.mLabelColumn = labelColumn;
            mParams.mOnClickListener = listener;
            return this;
        }

        /**
         * checkedItem is the position checked at first, or -1 for none.
         */
        public Builder setSingleChoiceItems(CharSequence[] items, int checkedItem, OnClickListener listener) {
            // Reuses setItems, so the listener gets the clicked position, but in single-choice
            // mode the dialog stays open.
            setItems(items, listener);
            mParams.mCheckedItem = checkedItem;
            mParams.mIsSingleChoice = true;
            return this;
        }

        public Builder setSingleChoiceItems(Cursor cursor, int checkedItem, String labelColumn,
                OnClickListener listener) {
            setItems(cursor, listener, labelColumn);
            mParams.mCheckedItem = checkedItem;
            mParams.mIsSingleChoice = true;
            return this;
        }

        /**
         * checkedItems holds one flag per item and is kept up to date with the clicks.
         */
        public Builder setMultiChoiceItems(CharSequence[] items, boolean[] checkedItems,
                OnMultiChoiceClickListener listener) {
            mParams.mItems = items;
            mParams.mCheckedItems = checkedItems;
            mParams.mOnCheckboxClickListener = listener;
            // No item-click listener is set; multi-choice clicks report only through the checkbox
            // listener.
            mParams.mIsMultiChoice = true;
            return this;
        }

        /**
         * isCheckedColumn holds 1 for a checked row.
         */
        public Builder setMultiChoiceItems(Cursor cursor, String isCheckedColumn, String labelColumn,
                OnMultiChoiceClickListener listener) {
            // There is no flag array here; the initial and rebound check states come from
            // isCheckedColumn.
            mParams.mCursor = cursor;
            mParams.mIsCheckedColumn = isCheckedColumn;
            mParams.mLabelColumn = labelColumn;
            mParams.mOnCheckboxClickListener = listener;
            mParams.mIsMultiChoice = true;
            return this;
        }

        public AlertDialog create() {
            // The dialog gets the themed params context and theme 0.
            AlertDialog dialog = new AlertDialog(mParams.mContext);
            initDialog(dialog);
            return dialog;
        }

        protected void initDialog(AlertDialog dialog) {
            // Applying before show is what lets onCreate find the button texts and the list in the
            // controller.
            mParams.apply(dialog.mAlert);
        }
    }
}
