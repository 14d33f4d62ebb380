/*
 * Alert dialog builder that keeps the base builder's flow but swaps in preference-styled parts.
 * getAlertParams supplies PreferenceAlertParams, whose adapter factories inflate this module's own
 * row layouts for plain, single-choice and multi-choice lists. create builds a
 * PreferenceAlertDialog and passes it to the inherited initDialog. That dialog supplies a
 * PreferenceAlertController, which adds nothing to AlertController.
 */
package com.bratanix.launcher.preference;

import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.CursorAdapter;
import android.widget.SimpleCursorAdapter;

import com.bratanix.launcher.dialog.AlertController;
import com.bratanix.launcher.dialog.AlertDialog;
import com.bratanix.launcher.util.RU;

public class PreferenceAlertBuilder extends AlertDialog.Builder {

	public PreferenceAlertBuilder(Context context) {
		super(context);
	}

	@Override
	public AlertDialog create() {
		// The base create is replaced so that the dialog is a PreferenceAlertDialog; the inherited
		// initDialog then receives it.
		PreferenceAlertDialog dialog = new PreferenceAlertDialog(mParams.mContext);
		initDialog(dialog);
		return dialog;
	}

	static class PreferenceAlertDialog extends AlertDialog {

		public PreferenceAlertDialog(Context context, boolean cancelable,
				DialogInterface.OnCancelListener cancelListener) {
			super(context, cancelable, cancelListener);
		}

		public PreferenceAlertDialog(Context context, int theme) {
			super(context, theme);
		}

		public PreferenceAlertDialog(Context context) {
			super(context);
		}

		/**
		 * Overrides the base dialog's controller factory, returning a PreferenceAlertController
		 * bound to this dialog and its window.
		 */
		@Override
		protected PreferenceAlertController getAlertController(Context context) {
			return new PreferenceAlertController(context, this, getWindow());
		}

	}

	@Override
	protected AlertController.AlertParams getAlertParams(Context context) {
		// The builder's params come from here, so the list adapters below come from the preference
		// subclass.
		return new PreferenceAlertParams(context);
	}

	/**
	 * Not static, so each params object holds a reference to the builder that made it.
	 */
	class PreferenceAlertParams extends AlertController.AlertParams {

		public PreferenceAlertParams(Context context) {
			super(context);
		}

		@Override
		protected SimpleCursorAdapter getSimpleCursorAdapter() {
			// Plain cursor list: each row shows the value of mLabelColumn in the text1 view of
			// dialog_select_item; the bindView override only defers to the parent.
			return new SimpleCursorAdapter(mContext,
					RU.layout.name(mContext, "dialog_select_item"),
					mCursor,
					new String[] { mLabelColumn },
					new int[] { RU.id.name(mContext, "text1") }) {
				@Override
				public void bindView(View view, Context context, Cursor cursor) {
					super.bindView(view, context, cursor);
				}
			};
		}

		@Override
		protected ArrayAdapter<CharSequence> getSimpleArrayAdapter() {
			// Plain array list over mItems, one row per entry, with the text shown in text1.
			return new ArrayAdapter<CharSequence>(mContext,
					RU.layout.name(mContext,
							"preference_dialog_select_item_simple"),
					RU.id.name(mContext, "text1"), mItems) {
				@Override
				public View getView(int position, View convertView,
						ViewGroup parent) {
					return super.getView(position, convertView, parent);
				}
			};
		}

		@Override
		protected SimpleCursorAdapter getSingleCursorAdapter() {
			// Single-choice lists use the same row layout whether a cursor or mItems backs them.
			return new SimpleCursorAdapter(mContext, RU.layout.name(mContext,
					"preference_dialog_select_item_single_choice"), mCursor,
					new String[] { mLabelColumn },
					new int[] { RU.id.name(mContext, "text1") }) {
				@Override
				public void bindView(View view, Context context, Cursor cursor) {
					super.bindView(view, context, cursor);
				}
			};
		}

		@Override
		protected ArrayAdapter<CharSequence> getSingleArrayAdapter() {
			return new ArrayAdapter<CharSequence>(mContext,
					RU.layout.name(mContext,
							"preference_dialog_select_item_single_choice"),
					RU.id.name(mContext, "text1"), mItems) {
				@Override
				public View getView(int position, View convertView,
						ViewGroup parent) {
					return super.getView(position, convertView, parent);
				}
			};
		}

		@Override
		protected CursorAdapter getMultiCursorAdapter(final AlertController.RecycleListView listView) {
			// autoRequery is false, so the adapter does not requery the cursor when its content
			// changes.
			return new CursorAdapter(mContext, mCursor, false) {
				private final int mLabelIndex;
				private final int mIsCheckedIndex;

				{
					// Column indexes are looked up once, when the adapter is built.
					// getColumnIndexOrThrow throws IllegalArgumentException if either column is
					// absent, and a null mCursor fails here with a NullPointerException.
					final Cursor cursor = getCursor();
					mLabelIndex = cursor
							.getColumnIndexOrThrow(mLabelColumn);
					mIsCheckedIndex = cursor
							.getColumnIndexOrThrow(mIsCheckedColumn);
				}

				@Override
				public void bindView(View view, Context context, Cursor cursor) {
					final CheckedTextView text = (CheckedTextView) view
							.findViewById(RU.id.name(mContext, "text1"));
					text.setText(cursor.getString(mLabelIndex));
					// A row is checked only when the is-checked column holds exactly 1; any other
					// value, such as 0 or 2, unchecks it.
					listView.setItemChecked(cursor.getPosition(), cursor
							.getInt(mIsCheckedIndex) == 1);
				}

				@Override
				public View newView(Context context, Cursor cursor,
						ViewGroup parent) {
					// Each new row is inflated from the multi-choice layout without being attached
					// to the parent, which the list attaches itself.
					return mInflater
							.inflate(RU.layout
									.name(context,
											"preference_dialog_select_item_multi_choice"),
									parent, false);
				}
			};
		}

		@Override
		protected ArrayAdapter<CharSequence> getMultiArrayAdapter(
				final AlertController.RecycleListView listView) {
			return new ArrayAdapter<CharSequence>(mContext,
					RU.layout.name(mContext,
							"preference_dialog_select_item_multi_choice"),
					RU.id.name(mContext, "text1"), mItems) {

				@Override
				public View getView(int position, View convertView,
						ViewGroup parent) {
					View view = super.getView(position, convertView, parent);
					// Only true entries are pushed to the list, so false entries never uncheck a
					// row, and a null mCheckedItems sets nothing. mCheckedItems must be at least
					// as long as mItems, or this throws ArrayIndexOutOfBoundsException.
					if (mCheckedItems != null && mCheckedItems[position]) {
						listView.setItemChecked(position, true);
					}
					return view;
				}

			};
		}

	}

	/**
	 * Only forwards its constructor; all behaviour is AlertController's.
	 */
	static class PreferenceAlertController extends AlertController {

		public PreferenceAlertController(Context context, DialogInterface di,
				Window window) {
			super(context, di, window);
		}

	}

}
