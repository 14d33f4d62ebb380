/*
 * Dialog list row that keeps its checked state in its CheckedTextView with id text1, so a list
 * that drives Checkable rows ticks that text view.
 */
package com.bratanix.launcher.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.CheckedTextView;

import com.bratanix.launcher.util.RU;

public class DialogCheckableItemLayout extends DialogItemLayout implements Checkable {
    private CheckedTextView mText;
    
    public DialogCheckableItemLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public DialogCheckableItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DialogCheckableItemLayout(Context context) {
        super(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Looked up once inflation finishes. Every Checkable method below dereferences mText, so
        // the row must come from a layout that contains text1.
        mText = (CheckedTextView) findViewById(RU.id.name(getContext(),"text1"));
    }

    public void setChecked(boolean checked) {
        mText.setChecked(checked);
    }

    public boolean isChecked() {
        return mText.isChecked();
    }

    public void toggle() {
        mText.toggle();
    }
}
