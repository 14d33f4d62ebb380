/*
 * Preference row with an optional icon, a title and a summary. The icon resource comes from the
 * pref_icon XML attribute at construction. When the bound view's root has id iconpref_layout,
 * initUI fills the icon, title and summary views and applies any background saved by
 * setBackground. A registered IPrefBindListener then receives every bound view, whatever its id.
 */
package com.bratanix.launcher.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratanix.launcher.util.RU;

public class IconEntrancePreference extends Preference {
	
	private IPrefBindListener mPrefBindListener = null;
	
	//配置文件: ITEM_BG_STYLE_NORMAL    正常条目  
	public static final int ITEM_BG_STYLE_NORMAL = 0;
	//配置文件: ITEM_BG_STYLE_DIVIDER   分隔条目  
	public static final int ITEM_BG_STYLE_DIVIDER = 1;
	
	//背景样式
	private int mAttrItemBgStyle = ITEM_BG_STYLE_DIVIDER;
	//图标
	private int mAttrIcon = -1;
	//背景
	private int mAttrBackground = -1;

	//视图对象  
	private View mRootView = null;
	//图标对象  
	private ImageView mImgIcon = null;
	//标题对象  
	private TextView mTxtTitle = null;
	//描述对象  
	private TextView mTxtSummary = null;
    
	public IconEntrancePreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttr(context, attrs);
	}
	
	public IconEntrancePreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAttr(context, attrs);
	}

	//初始化属性配置文件
	private void initAttr(Context context, AttributeSet attrs) {
		TypedArray a = context.obtainStyledAttributes(attrs, RU.styleable.idsname(context, "IconPreference"));
		// Returns -1 when the attribute is missing; initUI treats any id not above zero as no icon
		// and hides the image.
		mAttrIcon = a.getResourceId(RU.styleable.name(context, "IconPreference_pref_icon"), -1);
		a.recycle();
	}
	
	//初始化UI界面
	private void initUI(Context context, View rootView) {
		// Keeps the root so that a later setBackground can repaint a row that is already bound.
		mRootView = rootView;
		mImgIcon = (ImageView)rootView.findViewById(RU.id.name(context, "iconpref_icon"));
		mTxtTitle = (TextView)rootView.findViewById(RU.id.name(context, "iconpref_title"));
		mTxtSummary = (TextView)rootView.findViewById(RU.id.name(context, "iconpref_summary"));

		// A background passed to setBackground before the row was bound is applied here; -1 means
		// none was given.
		if(mAttrBackground > 0){
			mRootView.setBackgroundResource(mAttrBackground);
		}
		
		if(mAttrIcon > 0){
			mImgIcon.setImageResource(mAttrIcon);
			mImgIcon.setVisibility(View.VISIBLE);
		}else{
			mImgIcon.setVisibility(View.GONE);
		}

		// The preference's own title and summary, whether given as resources, as plain text or in
		// code; without a title it is blanked, without a summary that view is hidden.
		if(getTitle() != null){
			mTxtTitle.setText(getTitle());
		}else{
			mTxtTitle.setText("");
		}
		
		if(getSummary() != null){
			mTxtSummary.setText(getSummary());
			mTxtSummary.setVisibility(View.VISIBLE);
		}else{
			mTxtSummary.setVisibility(View.GONE);
		}
		
	}
	
	//设置Preference绑定View事件接口
	public void setPrefBindListener(IPrefBindListener prefBindListener){
		mPrefBindListener = prefBindListener;
	}
	
	@Override
	protected void onBindView(View view) {
		super.onBindView(view);
	    // Only a root whose id is iconpref_layout gets filled in; any other layout still reaches
	    // the listener below.
	    if(view.getId() == RU.id.name(this.getContext(),"iconpref_layout")){
	    	initUI(this.getContext(), view);
	    }
	    if(mPrefBindListener != null){
	    	mPrefBindListener.onPrefViewBinded(view);
	    }
	}

	@Override
	public void setBackground(int resid) {
		// Ids of 0 or below are ignored, so this cannot clear a background. The parent version is
		// not called, so no rebind is requested; the drawable goes straight onto the stored root
		// view.
		if(resid > 0){
			mAttrBackground = resid;
			if(mRootView != null){
				mRootView.setBackgroundResource(resid);
			}
		}
	}
	
	/**
	 * Always ITEM_BG_STYLE_DIVIDER, because nothing here changes the field. PreferenceCategory
	 * therefore gives these rows divider backgrounds when they are first or in the middle.
	 */
	public int getItemBgStyle(){
		return mAttrItemBgStyle;
	}

}
