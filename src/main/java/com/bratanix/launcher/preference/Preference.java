/*
 * Base preference that reads extra XML attributes: pref_type picks one of three widget layouts,
 * and clickable steers the background choice made by PreferenceCategory. Title and summary
 * resource ids are also applied explicitly. A background id set through setBackground is applied
 * on bind, but only to a PreferenceItemLayout view. After the framework's own click handling,
 * beforeClick and then afterClick run as empty hooks for subclasses.
 */
package com.bratanix.launcher.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.bratanix.launcher.util.RU;

public class Preference extends android.preference.Preference {
    protected static final String TAG = "Launcher.Preference";
	/**
	 * Marks an attribute that was not read. The title and summary fields keep -1 only when attrs
	 * is null; otherwise a missing attribute gives 0.
	 */
	protected static final int INVALID_VALUE = -1;
    protected static final int TYPE_NORMAL = 0;
    protected static final int TYPE_CHECKBOX = 1;
    protected static final int TYPE_ENTRANCE = 2;
    
	private int mBackgroundResId;
	private boolean mClickable = true;

	//类型
	protected int mAttrType = INVALID_VALUE;
	//标题
	protected int mAttrTitle = INVALID_VALUE;
	//描述
	protected int mAttrSummary = INVALID_VALUE;

	public Preference(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

    public Preference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }
    
    public boolean isClickable() {
		return mClickable;
	}

	public void setClickable(boolean clickable) {
		this.mClickable = clickable;
	}

    protected void init(Context context, AttributeSet attrs) {
    	//加载扩展配置文件
		TypedArray a = context.obtainStyledAttributes(attrs, RU.styleable.idsname(context, "PreferenceItem"));
		// Any other value, including the -1 default, leaves the widget layout unchanged.
		mAttrType = a.getInt(RU.styleable.name(context, "PreferenceItem_pref_type"), INVALID_VALUE);
		if(mAttrType == TYPE_NORMAL){
			setWidgetLayoutResource(RU.layout.name(context, "preferences_none_btn"));
		}else if(mAttrType == TYPE_CHECKBOX){
			setWidgetLayoutResource(RU.layout.name(context, "preferences_checkbox"));
		}else if(mAttrType == TYPE_ENTRANCE){
			setWidgetLayoutResource(RU.layout.name(context, "preferences_screen_btn"));
		}
		// Defaults to true. It is separate from the framework's enabled and selectable flags;
		// PreferenceCategory reads it to choose between pressable and plain backgrounds.
		mClickable = a.getBoolean(RU.styleable.name(context, "PreferenceItem_clickable"), true);
		a.recycle();
		
		//加载基本配置文件
        if(attrs != null){
            // Only resource references count here: a literal title string yields 0 and is left to
            // the framework's own handling.
            mAttrTitle = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "title", 0);
            if(mAttrTitle > 0){
    			setTitle(mAttrTitle);
            }
            mAttrSummary = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "summary", 0);
            if(mAttrSummary > 0){
    			setSummary(mAttrSummary);
            }
        }
	}

    public void setSummaryColor(int color){
    	// Replaces the summary with a coloured copy; a later setSummary drops the span. Without a
    	// summary there is nothing to colour.
    	if(getSummary() == null){
    		return;
    	}
    	// Example: a summary of "On" becomes a SpannableString coloured over positions 0 to 2.
    	Spannable ssb =  new SpannableString(getSummary());
		ssb.setSpan(new ForegroundColorSpan(color), 0, ssb.length(), 0); 
		setSummary(ssb);
	}
    
	public void setBackground(int backgroundResId) {
		// Setting the same id again does nothing. PreferenceCategory calls this on every bind, so
		// without the check each bind would call notifyChanged and ask for a rebind.
		if (mBackgroundResId != backgroundResId) {
			mBackgroundResId = backgroundResId;
			notifyChanged();
		}
	}
    
	@Override
    protected void onBindView(View view) {
		super.onBindView(view);

		if (!(view instanceof PreferenceItemLayout)){
            return;
		}

		final PreferenceItemLayout item = (PreferenceItemLayout) view;
		// 0 means no background was set, and the view keeps whatever it was inflated with.
		if (mBackgroundResId != 0) {
			item.setCustomBackground(getContext().getResources().getDrawable(mBackgroundResId));
		}

		Log.d(TAG, "onBindView "+this);
	}
	
	@Override
	protected void onClick(){
        super.onClick();
        markClicked();
	}
    
    private void markClicked() {
        beforeClick();
        afterClick();
    }

    protected void beforeClick() {
    }

    protected void afterClick() {
    }

	boolean hasSpecifiedLayout() {
		return false;
	}
}
