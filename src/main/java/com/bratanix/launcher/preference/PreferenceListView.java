/*
 * List view that fixes its look: after inflation it installs the dialog_list_seperator divider. It
 * then ignores later public calls that change the background, divider or divider height. Only
 * setDividerNull can still remove the divider.
 */
package com.bratanix.launcher.preference;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ListView;

import com.bratanix.launcher.util.RU;

public class PreferenceListView extends ListView {

    public PreferenceListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public PreferenceListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PreferenceListView(Context context) {
        super(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // super.setDivider is called directly because this class's own setDivider ignores its
        // argument.
        super.setDivider(getResources().getDrawable(RU.drawable.name(getContext(),"dialog_list_seperator")));
    }


    /**
     * Background setters are no-ops, so callers cannot change this list's background through them.
     */
    @Override
    public void setBackgroundColor(int color) {
    }

    @Override
    public void setBackgroundResource(int resid) {
    }

    @Override
    public void setBackgroundDrawable(Drawable background) {
    }

    @Override
    public void setDivider(Drawable divider) {
    }

    @Override
    public void setDividerHeight(int height) {
    }

    public void setDividerNull(){
        super.setDivider(null);
    }
}
