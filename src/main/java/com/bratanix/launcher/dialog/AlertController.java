/*
 * Turns the title, message, two buttons and optional list that AlertParams.apply stores into views
 * in the dialog's window. Values set before installContent are only kept, because find returns
 * null until then. installContent inflates the layout and pushes the kept values into it, while
 * later setTitle or setMessage calls update the views directly. View ids are looked up by name
 * through RU, so an app's layout only needs the same id names. Button clicks, and item clicks on
 * plain lists, end by dismissing through the DialogInterface the controller was given.
 */
package com.bratanix.launcher.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.bratanix.launcher.util.RU;

/**
 * Lays out an AlertDialog's window: by default the alert_dialog layout, or the layout set with
 * setLayoutResId. Views that the layout lacks are passed over.
 */
public class AlertController {

    private final Context mContext;
    private final DialogInterface mDialogInterface;
    private final Window mWindow;

    /**
     * Starts as the app's alert_dialog layout; setLayoutResId must come before installContent to
     * take effect.
     */
    private int mLayoutResId;
    /**
     * 0 means the window keeps its own background.
     */
    private int mBackgroundResId;
    /**
     * Gates find: false until installContent has set the content view, so earlier setters only
     * store their values.
     */
    private boolean mInstalled;

    private CharSequence mTitle;
    private CharSequence mMessage;
    private ListView mListView;
    /**
     * Slot 0 holds the positive button and slot 1 the negative, as buttonIndex maps them.
     */
    private final CharSequence[] mButtonText = new CharSequence[2];
    private final DialogInterface.OnClickListener[] mButtonListener = new DialogInterface.OnClickListener[2];

    public AlertController(Context context, DialogInterface di, Window window) {
        mContext = context;
        mDialogInterface = di;
        mWindow = window;
        mLayoutResId = RU.layout.name(context, "alert_dialog");
    }

    public void setLayoutResId(int layoutResId) {
        mLayoutResId = layoutResId;
    }

    public void setBackgroundResId(int backgroundResId) {
        mBackgroundResId = backgroundResId;
    }

    public void installContent() {
        // The platform requires window features to be requested before setContentView. With no
        // title feature, the layout's alert_title view is the only title shown.
        mWindow.requestFeature(Window.FEATURE_NO_TITLE);
        mWindow.setContentView(mLayoutResId);
        if (mBackgroundResId != 0) {
            mWindow.setBackgroundDrawableResource(mBackgroundResId);
        }
        // Set before the setup calls below, since find returns null while this is false.
        mInstalled = true;
        // Applies the title and message that setters stored before install.
        setupText("alert_title", mTitle);
        setupText("alert_message", mMessage);
        setupButton("alert_positive", DialogInterface.BUTTON_POSITIVE);
        setupButton("alert_negative", DialogInterface.BUTTON_NEGATIVE);
        // The list built by AlertParams.createListView is added only when the layout has a list
        // panel; without one, the items don't show.
        ViewGroup listPanel = (ViewGroup) find("alert_list_panel");
        if (listPanel != null && mListView != null) {
            listPanel.addView(mListView);
            // The panel is made visible only once it holds a list.
            listPanel.setVisibility(View.VISIBLE);
        }
    }

    public void setTitle(CharSequence title) {
        mTitle = title;
        setupText("alert_title", title);
    }

    public void setMessage(CharSequence message) {
        mMessage = message;
        setupText("alert_message", message);
    }

    /**
     * whichButton is DialogInterface.BUTTON_POSITIVE or BUTTON_NEGATIVE; a click calls the
     * listener, then dismisses.
     */
    public void setButton(int whichButton, CharSequence text, DialogInterface.OnClickListener listener) {
        // Any whichButton other than BUTTON_POSITIVE goes to slot 1. Only installContent reads
        // these slots, so a call after it doesn't change the buttons on screen.
        int index = buttonIndex(whichButton);
        mButtonText[index] = text;
        mButtonListener[index] = listener;
    }

    private static int buttonIndex(int whichButton) {
        return whichButton == DialogInterface.BUTTON_POSITIVE ? 0 : 1;
    }

    private View find(String id) {
        // Resolves the id name in the context's package on every call, so the app's layout decides
        // which views exist.
        return mInstalled ? mWindow.findViewById(RU.id.name(mContext, id)) : null;
    }

    private void setupText(String id, CharSequence text) {
        TextView view = (TextView) find(id);
        if (view != null) {
            view.setText(text);
            // Null or empty text hides the view; for example, a dialog with a message but no title
            // collapses the title row.
            view.setVisibility(text == null || text.length() == 0 ? View.GONE : View.VISIBLE);
        }
    }

    private void setupButton(String id, final int whichButton) {
        int index = buttonIndex(whichButton);
        Button button = (Button) find(id);
        if (button == null) {
            return;
        }
        // No text means no button: a Builder that never set the negative button leaves that view
        // GONE, and its listener is ignored.
        if (mButtonText[index] == null) {
            button.setVisibility(View.GONE);
            return;
        }
        // The listener is captured now, so later setButton calls don't reach this button.
        final DialogInterface.OnClickListener listener = mButtonListener[index];
        button.setText(mButtonText[index]);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener still dismisses; a set listener always runs before dismiss is
                // called.
                if (listener != null) {
                    listener.onClick(mDialogInterface, whichButton);
                }
                mDialogInterface.dismiss();
            }
        });
    }

    public static class RecycleListView extends ListView {
        public RecycleListView(Context context) {
            super(context);
        }

        public RecycleListView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }
    }

    /**
     * What a Builder collects; apply hands it to a controller. Lists are built through the
     * adapter factories, which subclasses override for their own rows.
     */
    public static class AlertParams {
        public final Context mContext;
        public final LayoutInflater mInflater;
        public CharSequence mTitle;
        public CharSequence mMessage;
        public CharSequence mPositiveButtonText;
        public DialogInterface.OnClickListener mPositiveButtonListener;
        public CharSequence mNegativeButtonText;
        public DialogInterface.OnClickListener mNegativeButtonListener;
        public CharSequence[] mItems;
        public DialogInterface.OnClickListener mOnClickListener;
        public DialogInterface.OnMultiChoiceClickListener mOnCheckboxClickListener;
        /**
         * The caller's own array, one flag per position, written back on each multi-choice click.
         */
        public boolean[] mCheckedItems;
        public boolean mIsMultiChoice;
        public boolean mIsSingleChoice;
        /**
         * -1 means nothing is checked at first; only single-choice mode reads it.
         */
        public int mCheckedItem = -1;
        public Cursor mCursor;
        public String mLabelColumn;
        public String mIsCheckedColumn;

        public AlertParams(Context context) {
            mContext = context;
            mInflater = LayoutInflater.from(context);
        }

        /**
         * Null button text hides that button later, in installContent. A list is built only when
         * items or a cursor were given. This must run before installContent, which is where the
         * list view gets added.
         */
        public void apply(AlertController dialog) {
            dialog.setTitle(mTitle);
            dialog.setMessage(mMessage);
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, mPositiveButtonText, mPositiveButtonListener);
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, mNegativeButtonText, mNegativeButtonListener);
            if (mItems != null || mCursor != null) {
                createListView(dialog);
            }
        }

        private void createListView(final AlertController dialog) {
            final RecycleListView listView = new RecycleListView(mContext);
            ListAdapter adapter;
            // Multi-choice wins when both flags are set, and a cursor, when present, is used in
            // place of the items array.
            if (mIsMultiChoice) {
                adapter = mCursor == null ? getMultiArrayAdapter(listView) : getMultiCursorAdapter(listView);
                listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            } else if (mIsSingleChoice) {
                adapter = mCursor == null ? getSingleArrayAdapter() : getSingleCursorAdapter();
                listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            } else {
                adapter = mCursor == null ? getSimpleArrayAdapter() : getSimpleCursorAdapter();
            }
            listView.setAdapter(adapter);
            // Seeds the initial checks, one per array entry; they stick only because the choice
            // mode was set above, as setItemChecked records nothing in the default mode.
            for (int i = 0; mCheckedItems != null && i < mCheckedItems.length; i++) {
                listView.setItemChecked(i, mCheckedItems[i]);
            }
            // For example, mCheckedItem 2 checks the third row and selects it so it is scrolled
            // into view.
            if (mIsSingleChoice && mCheckedItem > -1) {
                listView.setItemChecked(mCheckedItem, true);
                listView.setSelection(mCheckedItem);
            }
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (mIsMultiChoice) {
                        // The ListView has already toggled the row before this listener runs, so
                        // this is the new state: a click on an unchecked row gives true.
                        boolean checked = listView.isItemChecked(position);
                        if (mCheckedItems != null) {
                            // Writes into the caller's array, so once the dialog closes the array
                            // holds the final choices.
                            mCheckedItems[position] = checked;
                        }
                        if (mOnCheckboxClickListener != null) {
                            mOnCheckboxClickListener.onClick(dialog.mDialogInterface, position, checked);
                        }
                        // Multi-choice clicks never dismiss; the buttons close the dialog.
                        return;
                    }
                    if (mOnClickListener != null) {
                        mOnClickListener.onClick(dialog.mDialogInterface, position);
                    }
                    // a single choice stays open for the buttons, as on the platform
                    if (!mIsSingleChoice) {
                        dialog.mDialogInterface.dismiss();
                    }
                }
            });
            // installContent later adds this list to the panel.
            dialog.mListView = listView;
        }

        /**
         * Each factory maps the label column, or the items, to android.R.id.text1 of a platform
         * row layout; subclasses override them to change the rows.
         */
        protected SimpleCursorAdapter getSimpleCursorAdapter() {
            return new SimpleCursorAdapter(mContext, android.R.layout.simple_list_item_1, mCursor,
                    new String[] { mLabelColumn }, new int[] { android.R.id.text1 });
        }

        protected ArrayAdapter<CharSequence> getSimpleArrayAdapter() {
            return new ArrayAdapter<CharSequence>(mContext, android.R.layout.simple_list_item_1,
                    android.R.id.text1, mItems);
        }

        protected SimpleCursorAdapter getSingleCursorAdapter() {
            return new SimpleCursorAdapter(mContext, android.R.layout.simple_list_item_single_choice, mCursor,
                    new String[] { mLabelColumn }, new int[] { android.R.id.text1 });
        }

        protected ArrayAdapter<CharSequence> getSingleArrayAdapter() {
            return new ArrayAdapter<CharSequence>(mContext, android.R.layout.simple_list_item_single_choice,
                    android.R.id.text1, mItems);
        }

        protected CursorAdapter getMultiCursorAdapter(final RecycleListView listView) {
            return new SimpleCursorAdapter(mContext, android.R.layout.simple_list_item_multiple_choice, mCursor,
                    new String[] { mLabelColumn }, new int[] { android.R.id.text1 }) {
                // Resolved once when the adapter is built during apply, so a missing column makes
                // Builder.create throw IllegalArgumentException.
                private final int mIsCheckedIndex = getCursor().getColumnIndexOrThrow(mIsCheckedColumn);

                @Override
                public void bindView(View view, Context context, Cursor cursor) {
                    super.bindView(view, context, cursor);
                    // Each bound row reapplies its checked state from the cursor, where only the
                    // value 1 counts as checked; the cursor position is taken as the list
                    // position.
                    listView.setItemChecked(cursor.getPosition(), cursor.getInt(mIsCheckedIndex) == 1);
                }
            };
        }

        protected ArrayAdapter<CharSequence> getMultiArrayAdapter(RecycleListView listView) {
            return new ArrayAdapter<CharSequence>(mContext, android.R.layout.simple_list_item_multiple_choice,
                    android.R.id.text1, mItems);
        }
    }
}
