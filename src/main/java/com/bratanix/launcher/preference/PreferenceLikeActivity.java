/*
 * Base activity for screens styled like the preference screens but with their own content layout
 * from getContentViewResId. It requests a custom title bar and fills it with the activity title,
 * which goes back when tapped. Subclasses can put a control into the title_btn frame through
 * fillTitleBtn.
 */
package com.bratanix.launcher.preference;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bratanix.launcher.activity.BaseActivity;
import com.bratanix.launcher.util.RU;

public abstract class PreferenceLikeActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
       	// The custom title must be requested before content is set, while setFeatureInt takes
       	// effect only after setContentView; that is why initTitleView runs last.
       	requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		super.onCreate(savedInstanceState);
        setContentView(getContentViewResId());
        initTitleView();
	}
	
    protected abstract int getContentViewResId();
    
    private void initTitleView(){
    	getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, RU.layout.name(this, "template_custom_title"));

		TextView title = (TextView) findViewById(RU.id.name(this, "title"));
        title.setText(getTitle());
        title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});
    	
        FrameLayout titleBtn = (FrameLayout) findViewById(RU.id.name(this, "title_btn"));
        fillTitleBtn(titleBtn);
    }
    
    protected void fillTitleBtn(FrameLayout titleBtn){
    	
    }
    
}
