/*
 * Shows a static guide for contacting support on WX; tapping the back text view finishes the
 * activity and returns to the previous screen.
 */
package com.tencent.tvgamecontrol.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.tencent.tvgamecontrol.R;

public class ContactWXGuideActivity extends BaseActivity {
	
	public TextView  contactwxGuideBack;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.contactwx_guide_main);
		
		contactwxGuideBack = (TextView) findViewById(R.id.contactwx_guide_back);//返回布局
		contactwxGuideBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				finish();
			}
		});
		
	}

}
