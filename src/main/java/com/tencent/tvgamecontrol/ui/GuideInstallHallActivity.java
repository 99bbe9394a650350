/*
 * Shows the guide_installhall_main layout with one button whose click calls finish() to close the
 * activity; nothing else is kept or sent.
 */
package com.tencent.tvgamecontrol.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.tencent.tvgamecontrol.R;

public class GuideInstallHallActivity extends Activity {
	private Button guideBackBtn;//返回按钮

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide_installhall_main);
		guideBackBtn = (Button)findViewById(R.id.guide_back_btn);
		guideBackBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});		
	}
	
}
