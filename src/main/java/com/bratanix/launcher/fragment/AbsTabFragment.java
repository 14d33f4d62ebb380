/*
 * Base fragment for a tab that loads its data lazily: loadData runs on the first onShow only, and
 * not again while mLoaded stays set.
 */
package com.bratanix.launcher.fragment;

import android.support.v4.app.Fragment;

import com.bratanix.launcher.view.TabView;

/**
 * 标签页基类
 */
public abstract class AbsTabFragment extends Fragment implements TabView {

	protected boolean mLoaded;
	
	@Override
	public void onShow(){
		if(!mLoaded){
			mLoaded = true;
			loadData();
		}
	}
	
	protected abstract void loadData();

}
