/*
 * Edit field that applies the language font, sets again XML text and hint that reference string
 * resources, and lets a registered callback take the back key before the input method sees it.
 */
package com.bratanix.launcher.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.KeyEvent;

import com.bratanix.launcher.util.LanguageUtils;

public class EditText extends android.widget.EditText{
    public static interface Callback{
        void onBackPressed();
    }
    
    /**
     * Null until setCallback is called; while null, key handling is the platform's own.
     */
    private Callback mCallback;
    
    public EditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        refreshFont();
        render(attrs);
    }

    public EditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshFont();
        render(attrs);
    }

    public EditText(Context context) {
        super(context);
        refreshFont();
    }

    public void setCallback(Callback cb){
        mCallback = cb;
    }
    
    private void render(AttributeSet attrs) {
        if(attrs == null){
            return;
        }
        int id = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "text", 0);
        if(id > 0){
            setText(id);
        }
        id = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "hint", 0);
        if(id > 0){
            setHint(id);
        }
    }
    
    private void refreshFont(){
        Typeface typeface = LanguageUtils.getFont(mContext);
        if(typeface != null){
            setTypeface(typeface);
        }
    }
    
    /**
     * Runs before the input method gets the key. With a callback set, a first back press is
     * tracked and consumed, and the matching uncancelled release calls the callback and is
     * consumed, so the input method never receives that back press.
     */
    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        if (mCallback != null) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                KeyEvent.DispatcherState state = getKeyDispatcherState();
                if (state != null) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
                        state.startTracking(event, this);
                        return true;
                    } else if (event.getAction() == KeyEvent.ACTION_UP && !event.isCanceled() && state.isTracking(event)) {
                        mCallback.onBackPressed();
                        return true;
                    }
                }
            }
        }
        // Repeated back presses, other keys, a missing dispatcher state and releases not tracked
        // here go to the platform handling.
        return super.dispatchKeyEventPreIme(event);
    }
}
